// Stand-in for Minecraft's net.minecraft.util.RandomSource, written from this project's calls; not the real class.
package net.minecraft.util;

import java.util.Random;

// Backed by a java.util.Random; tests may seed it or hand in their own Random.
public class RandomSource {
    private Random random;

    public RandomSource(Random random) {
        this.random = random;
    }

    public static RandomSource m_216327_() {
        return new RandomSource(new Random());
    }

    public static RandomSource create(long seed) {
        return new RandomSource(new Random(seed));
    }

    public void setRandom(Random random) {
        this.random = random;
    }

    public double m_188500_() {
        return random.nextDouble();
    }

    public float m_188501_() {
        return random.nextFloat();
    }

    public int m_188503_(int bound) {
        return random.nextInt(bound);
    }
}
