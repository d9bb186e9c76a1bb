// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.AttributeModifier, written from this project's calls; not the real class.
package net.minecraft.world.entity.ai.attributes;

import java.util.UUID;

public class AttributeModifier {
    public enum Operation {
        ADDITION,
        MULTIPLY_BASE,
        MULTIPLY_TOTAL
    }

    private final UUID id;
    private final String name;
    private final double amount;
    private final Operation operation;

    public AttributeModifier(UUID id, String name, double amount, Operation operation) {
        this.id = id;
        this.name = name;
        this.amount = amount;
        this.operation = operation;
    }

    public UUID getId() {
        return id;
    }

    public double getAmount() {
        return amount;
    }

    public Operation getOperation() {
        return operation;
    }

    @Override
    public String toString() {
        // The real class prints another format, AttributeModifier{amount=, operation=, name=,
        // id=}.
        return "AttributeModifier[" + id + ", " + name + ", " + amount + ", " + operation + "]";
    }
}
