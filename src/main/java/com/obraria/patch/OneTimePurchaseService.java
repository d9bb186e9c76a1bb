/*
 * Enforces a single-unit, once-only rule for elytra purchases on top of PlayerData's coin
 * handling. takeCoin refuses the charge when the amount is not 1 or the purchase flag is already
 * set. addAndRecord then sets that flag, so takeCoin must run first.
 */
package com.obraria.patch;

import com.obraria.data.PlayerData;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public final class OneTimePurchaseService {
    private static final String ELYTRA_PURCHASED="shopElytraPurchasedV1"; private static final String ELYTRA_ID="minecraft:elytra";
    private OneTimePurchaseService(){}
    // Elytra can be bought only once, and only as a single item
    public static boolean takeCoin(ServerPlayer p,long price,String item,int amount){if(ELYTRA_ID.equals(item)){if(amount!=1)return false; if(PlayerData.tag(p).m_128471_(ELYTRA_PURCHASED))return false;}return PlayerData.takeCoin(p,price);}    
    /**
     * The elytra flag is set whatever the inventory add returned, and the add result is passed
     * back unchanged.
     */
    public static boolean addAndRecord(Inventory inv,ItemStack stack,ServerPlayer p,String item){boolean ok=inv.m_36054_(stack); if(ELYTRA_ID.equals(item))PlayerData.tag(p).m_128379_(ELYTRA_PURCHASED,true); return ok;}
    public static boolean hasPurchasedElytra(ServerPlayer p){return PlayerData.tag(p).m_128471_(ELYTRA_PURCHASED);}    
}
