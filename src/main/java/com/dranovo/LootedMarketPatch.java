/*
 * Registers the mod with Forge and sets up its network channel when Forge constructs the mod.
 */
package com.dranovo;

import com.dranovo.network.MarketNetwork;

import net.minecraftforge.fml.common.Mod;

@Mod(LootedMarketPatch.MODID)
public final class LootedMarketPatch {
    public static final String MODID = "lootedmarketpatch";

    public LootedMarketPatch() {
        MarketNetwork.init();
    }
}
