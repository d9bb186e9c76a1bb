/*
 * Tracks per-player daily sale counts and files player reports and admin notices, and hands
 * mailbox delivery, terminal input and opening the mailbox to MailboxGuiService. Per-player state
 * lives in the tag from PlayerData.tag. Reports and notices are appended as one encoded line each
 * to two log files under config. limitSale clamps a requested amount against the same date-checked
 * counter tag that recordSale adds to. Reports need 30 seconds between them, and the cooldown
 * starts only after the line is saved, so a failed write can be retried at once; the wait shown is
 * rounded up, so 17,500 ms left displays 18 seconds.
 */
package com.obraria.patch;

import com.obraria.data.PlayerData;
import com.obraria.shop.ShopCatalog;
import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class MailboxService {
    /**
     * Keys of entries stored in each player's PlayerData tag; renaming one makes values already
     * saved under the old key invisible to this code.
     */
    private static final String K_SELL_DATE="lcSellDate", K_SELL_COUNTS="lcSellCounts", K_MAIL_COINS="lcMailCoins", K_MAIL_ITEMS="lcMailItems", K_NOTICE_INDEX="lcNoticeIndex", K_REPORT_INDEX="lcReportIndex", K_LAST_REPORT="lcLastReport";
    /**
     * Sale days roll over at midnight in the Asia/Seoul zone, whatever the server's default zone
     * is.
     */
    private static final int MAIL_ITEM_CAP=200; private static final ZoneId KST=ZoneId.of("Asia/Seoul");
    /**
     * Relative paths, so they resolve against the server's working directory.
     */
    private static final Path REPORT_FILE=Path.of("config","obraria-reports.log"); private static final Path NOTICE_FILE=Path.of("config","obraria-notices.log");
    /**
     * today() gives ISO yyyy-MM-dd text, which is compared as a string against the stored sale
     * date.
     */
    private MailboxService(){} private static String today(){return LocalDate.now(KST).toString();}

    // Per-item sale counters, reset whenever the stored date differs from today's date
    private static CompoundTag saleCounts(Player p){CompoundTag root=PlayerData.tag(p); String d=today(); if(!d.equals(root.m_128461_(K_SELL_DATE))){root.m_128359_(K_SELL_DATE,d); root.m_128365_(K_SELL_COUNTS,new CompoundTag());} else if(!root.m_128441_(K_SELL_COUNTS)) root.m_128365_(K_SELL_COUNTS,new CompoundTag()); return root.m_128469_(K_SELL_COUNTS);}
    // Daily sale limit per item equals its max stack size (64 for unknown items)
    public static int limitSale(ServerPlayer p,String id,int amount){if(p==null||amount<=0) return 0; Item it=ShopCatalog.item(id); int max=it==null?64:Math.max(1,it.m_41459_()); int used=Math.max(0,saleCounts(p).m_128451_(id)), left=Math.max(0,max-used); if(left<=0){p.m_5661_(Component.m_237113_("[상점] 오늘 판매 한도를 모두 사용했습니다. ("+max+"/"+max+")"),true); return 0;} return Math.min(amount,left);}
    /**
     * The limit is the item's max stack size, or 64 for an id ShopCatalog does not know. With 60
     * sold against a limit of 64, limitSale trims a request of 10 to 4, and recordSale then stores
     * 64. The stored count is capped at the limit even if a larger amount is passed.
     */
    public static void recordSale(ServerPlayer p,String id,int amount){if(p==null||amount<=0)return; Item it=ShopCatalog.item(id); int max=it==null?64:Math.max(1,it.m_41459_()); CompoundTag c=saleCounts(p); int next=Math.min(max,Math.max(0,c.m_128451_(id))+amount); c.m_128405_(id,next); p.m_213846_(Component.m_237113_("[판매 제한] 오늘 "+next+"/"+max+"개 판매"));}
    /**
     * Creates an empty list under the mail key on first use, then reads it back as a list of NBT
     * type 10, the compound tag type.
     */
    private static ListTag itemMail(Player p){CompoundTag root=PlayerData.tag(p); if(!root.m_128441_(K_MAIL_ITEMS)) root.m_128365_(K_MAIL_ITEMS,new ListTag()); return root.m_128437_(K_MAIL_ITEMS,10);}
    public static boolean canReceive(Inventory inv,ItemStack stack,int amount){return MailboxGuiService.canReceive(inv,stack,amount);}
    /**
     * Returns false with nothing mailed when canReceive refuses. Otherwise a stack of exactly
     * amount items is built from stack and mailed to the inventory's player with the user-market
     * reason.
     */
    public static boolean marketItem(Inventory inv,ItemStack stack,int amount){if(!canReceive(inv,stack,amount))return false; ItemStack copy=stack.m_41777_(); copy.m_41764_(amount); return addItem(inv.f_35978_,copy,"사용자 시장");}

    public static boolean addItem(Player p,ItemStack src,String reason){return MailboxGuiService.addItem(p,src,reason);}
    public static void addCoin(Player p,long amount,String reason){MailboxGuiService.addCoin(p,amount,reason);}   
    /**
     * Admin grants go through addCoin with a fixed reason label.
     */
    public static void addAdminCoin(Player p,long amount){addCoin(p,amount,"관리자 지급");}

    public static void handleTerminal(ServerPlayer p,String value){MailboxGuiService.handleTerminalCompat(p,value);}

    // Reports are rate-limited to one per 30 seconds per player
    public static void submitReport(ServerPlayer p,String raw){if(p==null)return;String t=sanitize(raw,240);if(t.isBlank()){p.m_213846_(Component.m_237113_("[신고] 내용을 입력해 주세요."));return;}CompoundTag root=PlayerData.tag(p);long now=System.currentTimeMillis();long last=Math.max(0,root.m_128454_(K_LAST_REPORT));if(now-last<30000L){p.m_213846_(Component.m_237113_("[신고] "+Math.max(1,(30000L-(now-last)+999L)/1000L)+"초 후 다시 신고할 수 있습니다."));return;}String name=safeName(p.m_36316_());boolean ok=append(REPORT_FILE,encodeLine(now,name,t));if(!ok){p.m_213846_(Component.m_237113_("[신고] 저장에 실패했습니다. 관리자에게 직접 알려주세요."));return;}root.m_128356_(K_LAST_REPORT,now);p.m_213846_(Component.m_237113_("[신고] 접수되었습니다. 관리자의 우편함으로 전달됩니다."));MinecraftServer s=p.m_20194_();if(s!=null&&s.m_6846_()!=null)for(ServerPlayer a:s.m_6846_().m_11314_())if(isAdmin(a))a.m_5661_(Component.m_237113_("[우편함] 새 신고글이 도착했습니다."),true);}    
    /**
     * Unlike reports, notices have no cooldown and allow up to 500 characters. A null sender is
     * recorded under a default admin name and no one is notified. A real sender gets a
     * confirmation, and every online player is alerted.
     */
    public static void postNotice(ServerPlayer p,String raw){String t=sanitize(raw,500);if(t.isBlank())return;String name=p==null?"관리자":safeName(p.m_36316_());if(!append(NOTICE_FILE,encodeLine(System.currentTimeMillis(),name,t))){if(p!=null)p.m_213846_(Component.m_237113_("[안내] 저장에 실패했습니다."));return;}if(p!=null){p.m_213846_(Component.m_237113_("[안내] 우편함 안내글을 등록했습니다."));MinecraftServer s=p.m_20194_();if(s!=null&&s.m_6846_()!=null)for(ServerPlayer r:s.m_6846_().m_11314_())r.m_5661_(Component.m_237113_("[우편함] 새 안내글이 도착했습니다."),true);}}

    /**
     * isAdmin is false for a null player or when the server or its player list is absent;
     * otherwise the player list decides from the game profile.
     */
    public static void open(ServerPlayer p){MailboxGuiService.open(p);} public static boolean isAdmin(ServerPlayer p){if(p==null)return false;MinecraftServer s=p.m_20194_();return s!=null&&s.m_6846_()!=null&&s.m_6846_().m_11303_(p.m_36316_());}    
    /**
     * Falls back to unknown when the profile or its name is null, or when reading the name throws.
     */
    private static String safeName(GameProfile pr){try{return pr==null||pr.getName()==null?"unknown":pr.getName();}catch(Throwable t){return "unknown";}}
    // Strips line breaks and formatting codes, then truncates to max characters
    private static String sanitize(String s,int max){if(s==null)return"";String x=s.replace('\n',' ').replace('\r',' ').replace("§","").trim();return x.length()>max?x.substring(0,max):x;}
    /**
     * Synchronized on the class together with readAll, so reports and notices written at the same
     * time in this process never interleave. Missing parent folders are created, and any
     * IOException becomes false.
     */
    private static synchronized boolean append(Path file,String line){try{if(file.getParent()!=null)Files.createDirectories(file.getParent());Files.writeString(file,line+System.lineSeparator(),StandardCharsets.UTF_8,StandardOpenOption.CREATE,StandardOpenOption.APPEND);return true;}catch(IOException e){return false;}}    
    /**
     * A missing file or a read error both yield an empty, mutable list.
     */
    private static synchronized List<String> readAll(Path file){try{return Files.exists(file)?Files.readAllLines(file,StandardCharsets.UTF_8):new ArrayList<>();}catch(IOException e){return new ArrayList<>();}}    
    /**
     * URL-safe Base64 without padding never contains a pipe, so the pipe separators written by
     * encodeLine stay unambiguous.
     */
    private static String b64(String s){return Base64.getUrlEncoder().withoutPadding().encodeToString(s.getBytes(StandardCharsets.UTF_8));}
    /**
     * Malformed Base64 decodes to a question mark instead of throwing.
     */
    private static String unb64(String s){try{return new String(Base64.getUrlDecoder().decode(s),StandardCharsets.UTF_8);}catch(IllegalArgumentException e){return"?";}}
    // Line format: timestamp|base64(name)|base64(text)
    private static String encodeLine(long t,String name,String text){return t+"|"+b64(name)+"|"+b64(text);}    
    /**
     * Splits into at most three fields. A line with fewer fields is shown raw after the prefix.
     */
    private static String decodeDisplay(String line,String prefix){String[]pt=line.split("\\|",3);if(pt.length<3)return"["+prefix+"] "+line;return"["+prefix+"] "+unb64(pt[1])+" : "+unb64(pt[2]);}
}
