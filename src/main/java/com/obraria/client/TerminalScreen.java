/*
 * A client container screen that works as a multi-page terminal: a home grid of page buttons, plus
 * pages for the shop, raid stats, profile, team management, an item guide, settings, help, a
 * command list and a changelog. Each click that changes the page, category, tab, page number or
 * selection updates a field on this screen and then calls rebuildButtons. That method recreates
 * the widget set for the current page, while m_7286_ redraws that page's rows and text on every
 * frame from the same fields. Row positions in each builder are mirrored in the matching renderer,
 * so the two have to change together. Trades and team actions go to the server as colon-separated
 * TerminalActionPacket strings. Team data comes from TeamClientState, and coin and combat figures
 * come from f_97732_.
 */
package com.obraria.client;

import com.obraria.network.LCNetwork;
import com.obraria.network.TeamStatePacket;
import com.obraria.network.TerminalActionPacket;
import com.obraria.registry.ModItems;
import com.obraria.shop.ShopCatalog;
import com.obraria.terminal.TerminalMenu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Every widget and drawing position is an offset from f_97735_ and f_97736_. Moving the panel
 * therefore moves buttons and rows together, and the panel's extent is f_97726_ by f_97727_.
 */
public class TerminalScreen extends AbstractContainerScreen<TerminalMenu> {
    /**
     * RAID, INFO, HELP and UPDATES have no builder in rebuildButtons. Those pages get only the
     * home button and are otherwise drawn by their render method.
     */
    private enum Page {
        HOME,
        SHOP_BUY,
        SHOP_SELL,
        RAID,
        INFO,
        TEAM,
        ITEMS,
        SETTINGS,
        HELP,
        COMMANDS,
        UPDATES
    }

    /**
     * Selects both the builder in rebuildButtons and the renderer in m_7286_; only switchPage
     * changes it.
     */
    private Page page = Page.HOME;
    /**
     * Category id compared case-insensitively against each offer's category in offersForCategory.
     * It survives page switches, except that "loot" is reset when entering the buy page.
     */
    private String shopCategory = "mineral";
    /**
     * Zero-based page of four offers; switchPage resets it on every switch, including buy/sell
     * toggles.
     */
    private int shopPage = 0;
    /**
     * Zero-based page of five item entries; cleared by switchPage whenever the target is not
     * ITEMS.
     */
    private int itemInfoPage = 0;
    /**
     * Zero-based page of five command entries; cleared by switchPage whenever the target is not
     * COMMANDS.
     */
    private int commandPage = 0;
    /**
     * 0 overview, 1 tactical, 2 storage, 3 activity record. Values 0 to 2 get their own builders;
     * 3 only shows the tab row plus the activity list drawn in renderTeam.
     */
    private int teamTab = 0;
    /**
     * Storage page, either 0 (slots 0-4) or 1 (slots 5-8), clamped by the › handler.
     */
    private int storagePage = 0;
    /**
     * UUID of the member picked in the overview list; an empty string means no selection. It is
     * cleared only when leaving the TEAM page, so it persists across tab changes and rebuilds.
     */
    private String selectedMemberId = "";
    /**
     * Only the team-name box or the invite box, depending on state. It is set to null at the start
     * of every rebuild, so handlers and refreshTeamUi must null-check it.
     */
    private EditBox teamInput;
    /**
     * Static, so the flag carries over to later instances of this screen in the same run.
     * ClientModSettings is not consulted for it.
     */
    private static boolean notificationsEnabled = true;

    public TerminalScreen(TerminalMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // 384 by 252 is the panel size used as the right and bottom edge in m_7286_ and for
        // centering titles at half the width.
        this.f_97726_ = 384;
        this.f_97727_ = 252;
        // push the vanilla labels off-screen
        this.f_97731_ = 10000;
        this.f_97729_ = 10000;
    }

    @Override
    protected void m_7856_() {
        // rebuildButtons runs after the superclass call and reads f_97735_ and f_97736_ for every
        // position. Settings are loaded before it so the settings-page labels show the loaded
        // values.
        super.m_7856_();
        // Loaded here on each screen init rather than once, so the HUD and sound labels match the
        // current stored values whenever the terminal opens.
        ClientModSettings.load();
        rebuildButtons();
    }

    /**
     * Rebuilds the whole widget set from the page and sub-page fields; every handler that changes
     * those fields calls this afterwards so labels and highlights update.
     */
    private void rebuildButtons() {
        m_169413_();
        // Cleared before building so a stale EditBox from another page or tab is never read by
        // refreshTeamUi or the create/invite handlers.
        teamInput = null;
        if (page == Page.HOME) {
            // Home grid: three columns at x 18, 138 and 258 (108 wide, 12 px apart) and three rows
            // at y 48, 86 and 124 (30 tall, 8 px apart).
            addHomeButton("🛒 상점", Page.SHOP_BUY, 18, 48);
            addHomeButton("☠ 약탈", Page.RAID, 138, 48);
            addHomeButton("👥 팀", Page.TEAM, 258, 48);
            addHomeButton("👤 내 정보", Page.INFO, 18, 86);
            addHomeButton("🎒 아이템 설명", Page.ITEMS, 138, 86);
            addHomeButton("⚙ 설정", Page.SETTINGS, 258, 86);
            addHomeButton("📖 도움말", Page.HELP, 18, 124);
            addHomeButton("⌨ 명령어", Page.COMMANDS, 138, 124);
            addHomeButton("📢 업데이트", Page.UPDATES, 258, 124);
            // Passes this screen to ExtraClient after the nine built-in buttons, so anything it
            // adds is placed after them in the widget list.
            ExtraClient.addHomeButtons(this);
        } else {
            // Every non-home page starts with the same back button in the header's left corner;
            // the sub-page builders below place their controls to its right.
            m_142416_(Button.m_253074_(Component.m_237113_("← 홈"), b -> switchPage(Page.HOME))
                .m_252987_(f_97735_ + 12, f_97736_ + 11, 52, 19).m_253136_());
            if (page == Page.SHOP_BUY || page == Page.SHOP_SELL) buildTradeButtons();
            else if (page == Page.ITEMS) buildItemInfoButtons();
            else if (page == Page.SETTINGS) buildSettingsButtons();
            else if (page == Page.TEAM) buildTeamButtons();
            else if (page == Page.COMMANDS) buildCommandButtons();
        }
    }

    /**
     * Shared by the nine home tiles, each 108 by 30 at the given offset from the panel origin.
     */
    private void addHomeButton(String label, Page target, int x, int y) {
        m_142416_(Button.m_253074_(Component.m_237113_(label), b -> switchPage(target))
            .m_252987_(f_97735_ + x, f_97736_ + y, 108, 30).m_253136_());
    }

    /**
     * Resets the paging and selection state not tied to the target page, then rebuilds. Example:
     * switching from sell/"loot" to buy gives shopPage 0 and category "mineral", while a later
     * switch to sell keeps "mineral".
     */
    private void switchPage(Page target) {
        page = target;
        shopPage = 0;
        if (target != Page.ITEMS) itemInfoPage = 0;
        if (target != Page.COMMANDS) commandPage = 0;
        // Leaving the team page drops the tab, storage page and selected member, so reopening it
        // starts on the overview with nothing selected.
        if (target != Page.TEAM) {
            teamTab = 0;
            storagePage = 0;
            selectedMemberId = "";
        }
        // Entering the team page asks the server for fresh team data; buildTeamButtons and
        // renderTeam show only the home button and nothing else until TeamClientState.get() is
        // non-null.
        if (target == Page.TEAM) {
            LCNetwork.CHANNEL.sendToServer(new TerminalActionPacket("team:sync"));
        }
        // the loot category only exists on the sell side
        if (target == Page.SHOP_BUY && shopCategory.equals("loot")) shopCategory = "mineral";
        rebuildButtons();
    }

    /**
     * Rebuilds the team page from the latest TeamClientState while keeping what the player had
     * typed. It does nothing on any other page.
     */
    public void refreshTeamUi() {
        if (page != Page.TEAM) return;
        // The typed text is captured before rebuildButtons, because the rebuild discards the old
        // box and creates a new, empty one.
        String keep = teamInput == null ? "" : teamInput.m_94155_();
        rebuildButtons();
        // Blank text is not restored. Non-blank text goes into whichever box the new layout
        // creates, either the team-name box or the leader's invite box.
        if (teamInput != null && !keep.isBlank()) teamInput.m_94144_(keep);
    }

    /**
     * All team requests share the "team:" prefix, e.g. "kick:<uuid>" becomes "team:kick:<uuid>".
     */
    private void sendTeamAction(String action) {
        LCNetwork.CHANNEL.sendToServer(new TerminalActionPacket("team:" + action));
    }

    private void buildTeamButtons() {
        TeamStatePacket state = TeamClientState.get();
        // With no team state yet, the page keeps only the home button.
        if (state == null) return;
        if (!state.inTeam()) {
            // Not in a team: a 12-character name box with a create button, and up to three invite
            // rows with accept and decline.
            teamInput = new EditBox(this.f_96547_, f_97735_ + 50, f_97736_ + 63, 190, 20, Component.m_237113_("팀 이름"));
            teamInput.m_94199_(12);
            m_142416_(teamInput);
            m_142416_(Button.m_253074_(Component.m_237113_("팀 생성"), b -> {
                // Colons are stripped because the action string uses ':' as its field separator.
                // "a:b" is sent as "team:create:ab"; an all-colon name becomes blank and sends
                // nothing.
                String value = teamInput == null ? "" : teamInput.m_94155_().replace(":", "");
                if (!value.isBlank()) sendTeamAction("create:" + value);
            }).m_252987_(f_97735_ + 248, f_97736_ + 63, 82, 20).m_253136_());
            int y = f_97736_ + 116;
            // At most the first three invites get buttons, 31 px apart from y+116, which lines up
            // with the invite rows renderTeam draws from y+118.
            for (int i = 0; i < Math.min(3, state.invites().size()); i++) {
                TeamStatePacket.Invite invite = state.invites().get(i);
                m_142416_(Button.m_253074_(Component.m_237113_("수락"), b -> sendTeamAction("accept:" + invite.teamId()))
                    .m_252987_(f_97735_ + 242, y + i * 31, 48, 19).m_253136_());
                m_142416_(Button.m_253074_(Component.m_237113_("거절"), b -> sendTeamAction("decline:" + invite.teamId()))
                    .m_252987_(f_97735_ + 294, y + i * 31, 48, 19).m_253136_());
            }
            return;
        }
        // Four tab buttons 58 wide at a 61 px stride from x+72. The active one gets a yellow
        // marker prefix, and switching tabs resets the storage page.
        String[] tabs = {"개요", "전술", "보급함", "기록"};
        for (int i = 0; i < tabs.length; i++) {
            // The loop index is copied into a final local so each tab's click handler captures its
            // own value.
            int idx = i;
            String text = teamTab == i ? "§e■ " + tabs[i] : tabs[i];
            m_142416_(Button.m_253074_(Component.m_237113_(text), b -> {
                teamTab = idx;
                storagePage = 0;
                rebuildButtons();
            }).m_252987_(f_97735_ + 72 + i * 61, f_97736_ + 11, 58, 19).m_253136_());
        }
        if (teamTab == 0) buildTeamOverviewButtons(state);
        else if (teamTab == 1) buildTeamTacticalButtons(state);
        else if (teamTab == 2) buildTeamStorageButtons(state);
    }

    /**
     * The leader's invite box and button come first, then up to four member buttons, then
     * leader-only actions for the selected member and the leave/disband button.
     */
    private void buildTeamOverviewButtons(TeamStatePacket state) {
        if (state.leader()) {
            // The invite box allows 16 characters and is trimmed before sending; a blank value
            // sends nothing.
            teamInput = new EditBox(this.f_96547_, f_97735_ + 38, f_97736_ + 61, 176, 20, Component.m_237113_("닉네임"));
            teamInput.m_94199_(16);
            m_142416_(teamInput);
            m_142416_(Button.m_253074_(Component.m_237113_("초대"), b -> {
                String value = teamInput == null ? "" : teamInput.m_94155_().trim();
                if (!value.isBlank()) sendTeamAction("invite:" + value);
            }).m_252987_(f_97735_ + 220, f_97736_ + 61, 60, 20).m_253136_());
        }
        int y = f_97736_ + 91;
        int row = 0;
        for (TeamStatePacket.Member member : state.members()) {
            // The leader is marked with a star. Offline status takes priority over the two status
            // tags, so an offline member shows only the offline tag.
            String label = member.uuid().equals(state.leaderId()) ? "★ " + member.name() : member.name();
            if (!member.online()) label += " §8[OFF]";
            else if (member.status().equals("전투")) label += " §c[전투]";
            else if (member.status().equals("빈사")) label += " §6[빈사]";
            // Clicking a member stores its UUID and rebuilds, which moves the yellow marker and
            // shows or hides the leader actions below.
            m_142416_(Button.m_253074_(Component.m_237113_((selectedMemberId.equals(member.uuid()) ? "§e■ " : "") + label), b -> {
                selectedMemberId = member.uuid();
                rebuildButtons();
            }).m_252987_(f_97735_ + 38, y + row * 24, 242, 20).m_253136_());
            row++;
            // Stops after four rows (24 px apart from y+91), matching the "/4" member count shown
            // in renderTeam.
            if (row >= 4) break;
        }
        // Kick and transfer need a leader viewer, a selection, and a selected member who is not
        // the leader, so the leader cannot target themself.
        if (state.leader() && !selectedMemberId.isBlank() && !selectedMemberId.equals(state.leaderId())) {
            m_142416_(Button.m_253074_(Component.m_237113_("추방"), b -> sendTeamAction("kick:" + selectedMemberId))
                .m_252987_(f_97735_ + 288, f_97736_ + 91, 58, 19).m_253136_());
            m_142416_(Button.m_253074_(Component.m_237113_("팀장 위임"), b -> sendTeamAction("transfer:" + selectedMemberId))
                .m_252987_(f_97735_ + 288, f_97736_ + 115, 72, 19).m_253136_());
        }
        // The rally action only checks for a leader viewer and a selection, so it is offered for
        // the leader's own entry too.
        if (state.leader() && !selectedMemberId.isBlank()) {
            m_142416_(Button.m_253074_(Component.m_237113_("거점→집결지"), b -> sendTeamAction("rally:" + selectedMemberId))
                .m_252987_(f_97735_ + 288, f_97736_ + 139, 76, 19).m_253136_());
        }
        // The same button sends "disband" for the leader and "leave" for everyone else. The label
        // and the action are both chosen from state.leader() when the button is built.
        m_142416_(Button.m_253074_(Component.m_237113_(state.leader() ? "팀 해산" : "팀 탈퇴"),
            b -> sendTeamAction(state.leader() ? "disband" : "leave")).m_252987_(f_97735_ + 272, f_97736_ + 216, 80, 20).m_253136_());
    }

    /**
     * Four ping buttons, a rescue request, a team-chat toggle whose label shows the current state,
     * and a betrayal button. Leaders also get training-mode and team-color buttons.
     */
    private void buildTeamTacticalButtons(TeamStatePacket state) {
        m_142416_(Button.m_253074_(Component.m_237113_("⚠ 위험 핑"), b -> sendTeamAction("ping:danger"))
            .m_252987_(f_97735_ + 34, f_97736_ + 62, 72, 22).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("◆ 집결 핑"), b -> sendTeamAction("ping:gather"))
            .m_252987_(f_97735_ + 110, f_97736_ + 62, 72, 22).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("◇ 아이템"), b -> sendTeamAction("ping:item"))
            .m_252987_(f_97735_ + 186, f_97736_ + 62, 72, 22).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("☠ 적 발견"), b -> sendTeamAction("ping:enemy"))
            .m_252987_(f_97735_ + 262, f_97736_ + 62, 82, 22).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("구조 요청"), b -> sendTeamAction("rescue"))
            .m_252987_(f_97735_ + 34, f_97736_ + 94, 98, 22).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("팀 채팅 " + (state.teamChat() ? "§aON" : "§cOFF")), b -> sendTeamAction("chat"))
            .m_252987_(f_97735_ + 138, f_97736_ + 94, 98, 22).m_253136_());
        // Only state 0 offers starting a betrayal; any other state (renderTeam distinguishes 1 and
        // 2) offers the cancel action instead.
        if (state.betrayalState() == 0) {
            m_142416_(Button.m_253074_(Component.m_237113_("§c배신 준비"), b -> sendTeamAction("betray"))
                .m_252987_(f_97735_ + 242, f_97736_ + 94, 102, 22).m_253136_());
        } else {
            m_142416_(Button.m_253074_(Component.m_237113_("§6배신 취소"), b -> sendTeamAction("betray_cancel"))
                .m_252987_(f_97735_ + 242, f_97736_ + 94, 102, 22).m_253136_());
        }
        if (state.leader()) {
            m_142416_(Button.m_253074_(Component.m_237113_("훈련 모드 " + (state.trainingMode() ? "§aON" : "§cOFF")), b -> sendTeamAction("training"))
                .m_252987_(f_97735_ + 34, f_97736_ + 136, 128, 22).m_253136_());
            m_142416_(Button.m_253074_(Component.m_237113_("팀 색상 변경"), b -> sendTeamAction("color"))
                .m_252987_(f_97735_ + 168, f_97736_ + 136, 112, 22).m_253136_());
        }
    }

    /**
     * Deposit buttons act on the held item; the server decides the outcome. Leaders also get a
     * toggle for who may withdraw.
     */
    private void buildTeamStorageButtons(TeamStatePacket state) {
        m_142416_(Button.m_253074_(Component.m_237113_("손 아이템 1개 넣기"), b -> sendTeamAction("storage_deposit_one"))
            .m_252987_(f_97735_ + 34, f_97736_ + 57, 112, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("손 아이템 전부 넣기"), b -> sendTeamAction("storage_deposit_stack"))
            .m_252987_(f_97735_ + 150, f_97736_ + 57, 122, 20).m_253136_());
        if (state.leader()) {
            m_142416_(Button.m_253074_(Component.m_237113_(state.membersCanWithdraw() ? "출금: 팀원 전체" : "출금: 팀장만"), b -> sendTeamAction("withdraw_policy"))
                .m_252987_(f_97735_ + 276, f_97736_ + 57, 82, 20).m_253136_());
        }
        // Five slots per page over nine slots: page 0 covers 0-4, and page 1 covers 5-8 because
        // endSlot is capped at 9.
        int startSlot = storagePage * 5;
        int endSlot = Math.min(9, startSlot + 5);
        for (int slot = startSlot; slot < endSlot; slot++) {
            int targetSlot = slot;
            // Withdraw buttons appear only for slots with a storage entry. Their rows use the same
            // y+87 + row×25 as renderTeam, so they sit beside the matching slot text.
            boolean occupied = state.storage().stream().anyMatch(entry -> entry.slot() == targetSlot);
            if (occupied) {
                int row = slot - startSlot;
                int y = f_97736_ + 87 + row * 25;
                // Withdraw actions carry the absolute slot index, e.g. the second row on page 1
                // sends "storage_withdraw:6:one".
                m_142416_(Button.m_253074_(Component.m_237113_("1개"), b -> sendTeamAction("storage_withdraw:" + targetSlot + ":one"))
                    .m_252987_(f_97735_ + 270, y, 42, 19).m_253136_());
                m_142416_(Button.m_253074_(Component.m_237113_("전부"), b -> sendTeamAction("storage_withdraw:" + targetSlot + ":all"))
                    .m_252987_(f_97735_ + 316, y, 42, 19).m_253136_());
            }
        }
        m_142416_(Button.m_253074_(Component.m_237113_("‹"), b -> {
            storagePage = Math.max(0, storagePage - 1);
            rebuildButtons();
        }).m_252987_(f_97735_ + 162, f_97736_ + 219, 28, 18).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("›"), b -> {
            // Clamped to 1 because two pages cover all nine slots; renderTeam labels the pager out
            // of 2 to match.
            storagePage = Math.min(1, storagePage + 1);
            rebuildButtons();
        }).m_252987_(f_97735_ + 196, f_97736_ + 219, 28, 18).m_253136_());
    }

    /**
     * Builds the buy/sell toggle, one category button per category, trade buttons for the current
     * page of four offers, and a pager.
     */
    private void buildTradeButtons() {
        boolean buying = page == Page.SHOP_BUY;
        m_142416_(Button.m_253074_(Component.m_237113_(buying ? "§6■ 구매" : "구매"), b -> switchPage(Page.SHOP_BUY))
            .m_252987_(f_97735_ + 70, f_97736_ + 11, 62, 19).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_(!buying ? "§a■ 판매" : "판매"), b -> switchPage(Page.SHOP_SELL))
            .m_252987_(f_97735_ + 135, f_97736_ + 11, 62, 19).m_253136_());
        // The buy side has five categories and the sell side adds "loot" as a sixth, which is why
        // switchPage moves a buy visit away from "loot".
        String[][] categories = buying
            ? new String[][]{{"광물","mineral"},{"식량","food"},{"재배","cultivation"},{"고급","premium"},{"건축","building"}}
            : new String[][]{{"광물","mineral"},{"식량","food"},{"재배","cultivation"},{"고급","premium"},{"건축","building"},{"약탈품","loot"}};
        // Buttons are width − 2 wide, leaving a 2 px gap; six sell categories
        // from x+70 end at x+70+6×48 = x+358.
        int width = 48;
        int x = f_97735_ + 70;
        for (String[] category : categories) {
            String text = shopCategory.equals(category[1]) ? "■ " + category[0] : category[0];
            // Picking a category resets to the first page, since the old page number may not exist
            // in the new list.
            m_142416_(Button.m_253074_(Component.m_237113_(text), b -> {
                shopCategory = category[1];
                shopPage = 0;
                rebuildButtons();
            }).m_252987_(x, f_97736_ + 34, width - 2, 18).m_253136_());
            x += width;
        }
        // The offer list is built fresh here and again each frame in renderTrade. Both use the
        // same filter over ShopCatalog.all(), so buttons and drawn rows line up index for index.
        List<ShopCatalog.Offer> offers = offersForCategory(buying);
        int perPage = 4;
        int start = shopPage * perPage;
        int end = Math.min(offers.size(), start + perPage);
        // Offers sit 36 px apart from y+68. Buy rows get 1 and 8 buttons; sell rows get 1, 8 and a
        // third that sends 64.
        for (int i = start; i < end; i++) {
            ShopCatalog.Offer offer = offers.get(i);
            int row = i - start;
            int y = f_97736_ + 68 + row * 36;
            if (buying) {
                // The action string is "<buy|sell>:<id>:<count>", e.g. "buy:<id>:8".
                m_142416_(Button.m_253074_(Component.m_237113_("구매 1"), b -> transaction("buy", offer.id(), 1)).m_252987_(f_97735_ + 244, y + 2, 56, 20).m_253136_());
                m_142416_(Button.m_253074_(Component.m_237113_("구매 8"), b -> transaction("buy", offer.id(), 8)).m_252987_(f_97735_ + 304, y + 2, 56, 20).m_253136_());
            } else {
                m_142416_(Button.m_253074_(Component.m_237113_("판매 1"), b -> transaction("sell", offer.id(), 1)).m_252987_(f_97735_ + 220, y + 2, 44, 20).m_253136_());
                m_142416_(Button.m_253074_(Component.m_237113_("판매 8"), b -> transaction("sell", offer.id(), 8)).m_252987_(f_97735_ + 268, y + 2, 44, 20).m_253136_());
                m_142416_(Button.m_253074_(Component.m_237113_("최대"), b -> transaction("sell", offer.id(), 64)).m_252987_(f_97735_ + 316, y + 2, 44, 20).m_253136_());
            }
        }
        // Ceiling division with a floor of 1. Nine offers give (9+3)/4 = 3 pages, and an empty
        // list still gives one page, so the › clamp stays at 0.
        int pages = Math.max(1, (offers.size() + perPage - 1) / perPage);
        m_142416_(Button.m_253074_(Component.m_237113_("‹"), b -> { shopPage = Math.max(0, shopPage - 1); rebuildButtons(); }).m_252987_(f_97735_ + 153, f_97736_ + 224, 28, 18).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("›"), b -> { shopPage = Math.min(pages - 1, shopPage + 1); rebuildButtons(); }).m_252987_(f_97735_ + 203, f_97736_ + 224, 28, 18).m_253136_());
    }

    /**
     * Keeps the catalog order and filters by category (ignoring case), then by canBuy for buying
     * or canSell for selling. An offer that allows neither is left out on both sides.
     */
    private List<ShopCatalog.Offer> offersForCategory(boolean buying) {
        List<ShopCatalog.Offer> result = new ArrayList<>();
        for (ShopCatalog.Offer offer : ShopCatalog.all()) {
            if (!offer.category().equalsIgnoreCase(shopCategory)) continue;
            if (buying && offer.canBuy()) result.add(offer);
            if (!buying && offer.canSell()) result.add(offer);
        }
        return result;
    }

    /**
     * Only sends the request; the coin total shown here changes when f_97732_ reports new values.
     */
    private void transaction(String action, String itemId, int count) {
        LCNetwork.CHANNEL.sendToServer(new TerminalActionPacket(action + ":" + itemId + ":" + count));
    }


    /**
     * One guide entry: the item whose icon and name are drawn, a source label drawn to the right,
     * and two description lines.
     */
    private record ItemInfo(Item item, String source, String line1, String line2) {}

    /**
     * Builds a new immutable list on every call. The 33 entries are read by both the pager and
     * renderItems, and the last two share the same item with different text.
     */
    private List<ItemInfo> itemInfos() {
        return List.of(
            new ItemInfo(ModItems.PORTABLE_TERMINAL.get(), "전용 지급", "상점·약탈·시장·팀·정보·설정을 여는 개인 단말기", "본인 UUID 소유 / 드롭·사망 드롭 차단 / 인벤토리 없으면 자동 재지급"),
            new ItemInfo(ModItems.BASE_RETURN_TICKET.get(), "일반 획득", "현재 유효한 거점 침대로 귀환", "5초 채널링 / 피격 시 취소 / 전투 중 사용 불가"),
            new ItemInfo(ModItems.CRUDE_TRACKER.get(), "일반 획득", "최대 2,000블록 8방향 추적 / 거리 미표시", "3회 사용 / 재사용 60초"),
            new ItemInfo(ModItems.STANDARD_TRACKER.get(), "일반 획득", "최대 4,000블록 8방향 추적 / 거리 표시", "5회 사용 / 재사용 45초"),
            new ItemInfo(ModItems.ADVANCED_TRACKER.get(), "일반 획득", "최대 7,500블록 8방향 추적 / 거리 표시", "8회 사용 / 재사용 30초"),
            new ItemInfo(ModItems.PRECISION_TRACKER.get(), "일반 획득", "최대 10,000블록 8방향 추적 / 거리 표시", "3회 사용 / 재사용 180초"),
            new ItemInfo(ModItems.BOUNTY_DETECTOR.get(), "특급·전쟁 보급 전용", "같은 차원 최고 수배자의 방향·거리 탐색", "5회 사용 / 재사용 120초"),
            new ItemInfo(ModItems.TRACKING_DETECTOR.get(), "특급·전쟁 보급 전용", "자신을 향한 추적 시도를 자동 감지", "총 10회 감지 / 추적자 신원·위치는 비공개"),
            new ItemInfo(ModItems.SIGNAL_SCANNER.get(), "특급·전쟁 보급 전용", "반경 1,500블록 보급·가짜보급·교란기·신호탄 탐지", "가짜 보급 250블록 이내 식별 / 재사용 45초"),
            new ItemInfo(ModItems.FAKE_SUPPLY_SIGNAL.get(), "특급·전쟁 보급 전용", "선택한 등급의 가짜 보급 신호를 15분 생성", "상대 거점에는 설치 불가 / 1인 1개"),
            new ItemInfo(ModItems.PORTABLE_FLARE.get(), "특급·전쟁 보급 전용", "선택한 색의 위치 신호 연기를 5분 생성", "색상 선택 후 우클릭 발사"),
            new ItemInfo(ModItems.MEDKIT.get(), "특급·전쟁 보급 전용", "4초 사용 후 10 HP 회복", "피격 시 취소 / 재사용 60초"),
            new ItemInfo(ModItems.ADRENALINE.get(), "특급·전쟁 보급 전용", "20초 이동 +15%·공격속도 +10%", "이후 30초 -5% 반동 / 재사용 120초"),
            new ItemInfo(ModItems.BALLISTIC_PLATE.get(), "특급·전쟁 보급 전용", "PvP 피해 8 이상일 때 피해 35% 감소", "인벤토리 자동 발동 / 1회 소모 / 재발동 30초"),
            new ItemInfo(ModItems.SUPPLY_HACKER.get(), "특급·전쟁 보급 전용", "보급상자 해제 시간을 20% 단축", "실패·취소 시 반환 / 성공 시 소모"),
            new ItemInfo(ModItems.JAMMER_BATTERY.get(), "제작·획득", "교란기 작동용 0~100% 충전식 배터리", "100% 충전 기준 약 30분 작동"),
            new ItemInfo(ModItems.SIGNAL_JAMMER.get(), "설치 장비", "자신의 거점 내부에서만 설치·작동", "거점 어디에 놓아도 효과는 거점 내부로 제한"),
            new ItemInfo(ModItems.BATTERY_CHARGER.get(), "설치 장비", "교란기 배터리를 최대 4개 보관·충전", "자신의 거점 내부에만 설치 가능"),
            new ItemInfo(ModItems.ANKLE_TRAP.get(), "설치 덫", "밟으면 덫이 닫히며 피해·강한 감속", "상대 거점 설치 불가 / 파괴·해체 가능"),
            new ItemInfo(ModItems.WIRE_ALARM.get(), "설치 덫", "침입 감지 시 경보와 발광 효과 발생", "상대 거점 설치 불가 / 파괴·해체 가능"),
            new ItemInfo(ModItems.SPIKE_TRAP.get(), "설치 덫", "작동 시 가시가 솟아 피해·감속", "상대 거점 설치 불가 / 파괴·해체 가능"),
            new ItemInfo(ModItems.SHOCK_TRAP.get(), "설치 덫", "작동 시 전기 충격과 약화 효과", "상대 거점 설치 불가 / 파괴·해체 가능"),
            new ItemInfo(ModItems.SMOKE_TRAP.get(), "설치 덫", "작동 시 연막과 시야 방해 효과", "상대 거점 설치 불가 / 파괴·해체 가능"),
            new ItemInfo(ModItems.DECOY_CHEST_TRAP.get(), "설치 덫", "바닐라 상자 외형·방향·큰 상자 결합 / 개봉 시 덫 작동", "같은 미끼 상자를 옆에 설치하면 바닐라처럼 큰 상자로 결합"),
            new ItemInfo(ModItems.SCRAP_CIRCUIT.get(), "제작 부품", "전자 장비 제작에 쓰는 폐회로 기판", "고급 장비의 기초 중간재"),
            new ItemInfo(ModItems.REINFORCED_ALLOY_PLATE.get(), "제작 부품", "장비 프레임·방호 구조용 강화 합금판", "설치 장비의 주요 중간재"),
            new ItemInfo(ModItems.HIGH_VOLTAGE_COIL.get(), "제작 부품", "충전·전기 장비용 고전압 코일", "전기 덫·충전 장치 계열 중간재"),
            new ItemInfo(ModItems.PRESSURE_SENSOR_MODULE.get(), "제작 부품", "접근·압력 감지용 센서 모듈", "각종 설치형 덫의 감지 부품"),
            new ItemInfo(ModItems.SIGNAL_AMPLIFIER.get(), "제작 부품", "신호 송수신 범위를 보강하는 증폭기", "추적·교란 장비 계열 중간재"),
            new ItemInfo(ModItems.PRECISION_SENSOR.get(), "제작 부품", "정밀 방향·신호 판별용 센서", "고급 추적 장비 계열 중간재"),
            new ItemInfo(ModItems.ENCRYPTION_MODULE.get(), "제작 부품", "보안 통신·해킹 장비용 암호화 모듈", "정밀·해킹 장비 계열 중간재"),
            new ItemInfo(Items.f_42690_, "희귀 인챈트", "뜨거운 함정: 덫 발동 대상에게 5초 화상 부여", "모든 구조물 상자 극저확률 / 책 인챈트 낮은 확률"),
            new ItemInfo(Items.f_42690_, "희귀 인챈트", "견고한 침대 I~V: 파괴 불가 아님 / I=돌급 / V=보강된 심층암급", "끝까지 캐면 정상 파괴 / 도구 종류 무관 / 효율만 소폭 가속")
        );
    }

    private void buildItemInfoButtons() {
        // (size + 4) / 5 is ceiling division by five. The 33 entries give 7 pages, the last
        // holding entries 30-32.
        int pages = Math.max(1, (itemInfos().size() + 4) / 5);
        m_142416_(Button.m_253074_(Component.m_237113_("‹ 이전"), b -> { itemInfoPage = Math.max(0, itemInfoPage - 1); rebuildButtons(); })
            .m_252987_(f_97735_ + 116, f_97736_ + 224, 68, 18).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("다음 ›"), b -> { itemInfoPage = Math.min(pages - 1, itemInfoPage + 1); rebuildButtons(); })
            .m_252987_(f_97735_ + 200, f_97736_ + 224, 68, 18).m_253136_());
    }

    /**
     * One command-guide row. The permission text "OP" turns the tag red in renderCommands; any
     * other value is shown in green.
     */
    private record CommandInfo(String usage, String permission, String description) {}

    /**
     * A fresh list on each call with 19 entries. These rows are display only; nothing here sends
     * the commands.
     */
    private List<CommandInfo> commandInfos() {
        return List.of(
            new CommandInfo("/t <메시지>", "일반", "현재 팀원에게만 메시지를 전송"),
            new CommandInfo("/코인 확인", "일반", "현재 보유 중인 마크코인을 확인"),
            new CommandInfo("/추적대상 <닉네임>", "일반", "추적 장비가 찾을 플레이어를 지정"),
            new CommandInfo("/상점 목록 <카테고리>", "일반", "지정 카테고리의 거래 목록을 확인"),
            new CommandInfo("/상점 구매 <아이템> <수량>", "일반", "마크코인으로 지정 아이템을 구매"),
            new CommandInfo("/상점 판매 <아이템> <수량>", "일반", "보유 아이템을 판매해 마크코인 획득"),
            new CommandInfo("/현상금 등록 <대상> <금액>", "일반", "내 코인을 사용해 대상에게 현상금을 등록"),
            new CommandInfo("/의심도", "OP", "온라인 사용자별 최근 평균 Anti-Xray 의심도 UI를 표시"),
            new CommandInfo("/밴 <닉네임> [사유]", "OP", "닉네임 계정을 서버 밴 목록에 추가"),
            new CommandInfo("/아이피밴 <닉네임|IP> [사유]", "OP", "대상 플레이어 또는 IP를 IP 밴 처리"),
            new CommandInfo("/차단 <닉네임> [사유]", "OP", "현재 접속 중인 대상을 즉시 서버에서 차단(킥)"),
            new CommandInfo("/코인 지급 <대상> <수량>", "OP", "관리자가 대상에게 마크코인을 지급"),
            new CommandInfo("/코인 회수 <대상> <수량>", "OP", "관리자가 대상의 마크코인을 회수"),
            new CommandInfo("/초기화", "OP", "새 랜덤 맵으로 서버 전체 초기화 확인 절차를 시작"),
            new CommandInfo("/초기화 확인 <코드>", "OP", "6자리 코드로 초기화 및 새 월드 생성을 확정"),
            new CommandInfo("/보급 투하 [등급]", "OP", "현재 위치에 보급을 강제로 투하 (등급 생략 시 랜덤)"),
            new CommandInfo("/보급 전체회수", "OP", "월드의 보급·낙하·해제 상태를 전부 회수·초기화"),
            new CommandInfo("/looted link <code>", "OP", "블랑이봇 6자리 연결코드를 서버에 인증"),
            new CommandInfo("/블랑이연결 <코드>", "OP", "블랑이봇 연결코드 인증용 한글 명령어")
        );
    }

    private void buildCommandButtons() {
        // The 19 commands give (19+4)/5 = 4 pages, the last holding entries 15-18.
        int pages = Math.max(1, (commandInfos().size() + 4) / 5);
        m_142416_(Button.m_253074_(Component.m_237113_("‹ 이전"), b -> { commandPage = Math.max(0, commandPage - 1); rebuildButtons(); })
            .m_252987_(f_97735_ + 116, f_97736_ + 224, 68, 18).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("다음 ›"), b -> { commandPage = Math.min(pages - 1, commandPage + 1); rebuildButtons(); })
            .m_252987_(f_97735_ + 200, f_97736_ + 224, 68, 18).m_253136_());
    }
    /**
     * Each settings handler changes a value and then rebuilds so the button labels show the new
     * value.
     */
    private void buildSettingsButtons() {
        m_142416_(Button.m_253074_(Component.m_237113_(toggleText("사용자 정보 HUD", ClientModSettings.hudEnabled())), b -> {
            ClientModSettings.toggleHud();
            rebuildButtons();
        }).m_252987_(f_97735_ + 72, f_97736_ + 62, 240, 24).m_253136_());

        m_142416_(Button.m_253074_(Component.m_237113_("−10"), b -> {
            // Scale changes go through adjustHudScale in steps of 10; the range check is not done
            // here.
            ClientModSettings.adjustHudScale(-10);
            rebuildButtons();
        }).m_252987_(f_97735_ + 72, f_97736_ + 94, 58, 24).m_253136_());
        // The middle button only shows the current HUD scale; its handler does nothing.
        m_142416_(Button.m_253074_(Component.m_237113_("HUD 크기  " + ClientModSettings.hudScalePercent() + "%"), b -> {})
            .m_252987_(f_97735_ + 136, f_97736_ + 94, 112, 24).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("+10"), b -> {
            ClientModSettings.adjustHudScale(10);
            rebuildButtons();
        }).m_252987_(f_97735_ + 254, f_97736_ + 94, 58, 24).m_253136_());

        m_142416_(Button.m_253074_(Component.m_237113_(toggleText("알림", notificationsEnabled)), b -> {
            // Flips only the static field on this class, without calling ClientModSettings.
            notificationsEnabled = !notificationsEnabled;
            rebuildButtons();
        }).m_252987_(f_97735_ + 72, f_97736_ + 126, 240, 24).m_253136_());

        m_142416_(Button.m_253074_(Component.m_237113_("−10"), b -> {
            ClientModSettings.adjustSoundVolume(-10);
            rebuildButtons();
        }).m_252987_(f_97735_ + 72, f_97736_ + 162, 58, 24).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("모드 사운드  " + ClientModSettings.soundVolumePercent() + "%"), b -> {
            // Clicking the volume label mutes or restores: 0 becomes 100 and any other value
            // becomes 0. So 40% goes to 0, and a second click goes to 100.
            ClientModSettings.setSoundVolume(ClientModSettings.soundVolumePercent() == 0 ? 100 : 0);
            rebuildButtons();
        }).m_252987_(f_97735_ + 136, f_97736_ + 162, 112, 24).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("+10"), b -> {
            ClientModSettings.adjustSoundVolume(10);
            rebuildButtons();
        }).m_252987_(f_97735_ + 254, f_97736_ + 162, 58, 24).m_253136_());
    }

    /**
     * Appends a green ON or red OFF using Minecraft § color codes, e.g. "알림  §aON".
     */
    private static String toggleText(String name, boolean enabled) {
        return name + "  " + (enabled ? "§aON" : "§cOFF");
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        // Full-panel background, a darker 38 px header band, then a 2 px accent line at y+37 to
        // y+39 along the header's bottom edge; colors are ARGB.
        g.m_280509_(f_97735_, f_97736_, f_97735_ + f_97726_, f_97736_ + f_97727_, 0xF012151A);
        g.m_280509_(f_97735_, f_97736_, f_97735_ + f_97726_, f_97736_ + 38, 0xFF20262D);
        g.m_280509_(f_97735_, f_97736_ + 37, f_97735_ + f_97726_, f_97736_ + 39, 0xFFE0A840);
        g.m_280137_(f_96547_, "              ", f_97735_ + f_97726_ / 2, f_97736_ + 14, 0xFFFFD36A);
        // One renderer per page; SHOP_BUY and SHOP_SELL share renderTrade, which checks the page
        // itself.
        switch (page) {
            case HOME -> renderHome(g);
            case SHOP_BUY, SHOP_SELL -> renderTrade(g, mouseX, mouseY);
            case RAID -> renderRaid(g);
            case INFO -> renderInfo(g);
            case TEAM -> renderTeam(g);
            case ITEMS -> renderItems(g);
            case SETTINGS -> renderSettings(g);
            case HELP -> renderHelp(g);
            case COMMANDS -> renderCommands(g);
            case UPDATES -> renderUpdates(g);
        }
    }

    private void renderHome(GuiGraphics g) {
        g.m_280137_(f_96547_, "휴대용 단말기", f_97735_ + f_97726_ / 2, f_97736_ + 31, 0xFFD6DCE5);
        // The coin total is read from f_97732_ on each frame, so it updates without a rebuild.
        g.m_280137_(f_96547_, "마크코인  " + f_97732_.coin(), f_97735_ + f_97726_ / 2, f_97736_ + 218, 0xFFFFD36A);
    }

    /**
     * Draws the same four-offer slice as buildTradeButtons, each row with icon, name, price and a
     * hover tooltip.
     */
    private void renderTrade(GuiGraphics g, int mouseX, int mouseY) {
        boolean buying = page == Page.SHOP_BUY;
        List<ShopCatalog.Offer> offers = offersForCategory(buying);
        int start = shopPage * 4;
        int end = Math.min(offers.size(), start + 4);
        for (int i = start; i < end; i++) {
            ShopCatalog.Offer offer = offers.get(i);
            int row = i - start;
            int y = f_97736_ + 68 + row * 36;
            Item item = ShopCatalog.item(offer.id());
            // An offer whose id has no item is skipped here, leaving a blank row. Its trade
            // buttons from buildTradeButtons are still present.
            if (item == null) continue;
            ItemStack stack = new ItemStack(item);
            // Background rows alternate between two shades by row parity.
            g.m_280509_(f_97735_ + 14, y - 2, f_97735_ + 366, y + 28, row % 2 == 0 ? 0x9A222831 : 0x9A1B2027);
            g.m_280480_(stack, f_97735_ + 21, y + 5);
            g.m_280614_(f_96547_, stack.m_41786_(), f_97735_ + 45, y + 1, 0xFFE8EDF3, false);
            String price = buying ? "구매가  " + offer.buy() + " Coin" : "판매가  " + offer.sell() + " Coin";
            g.m_280056_(f_96547_, price, f_97735_ + 45, y + 15, buying ? 0xFFFFD36A : 0xFF77E6A2, false);
            // The hover box covers x+18 to x+41 and y+2 to y+25, around the 16 px icon drawn at
            // x+21, y+5.
            if (mouseX >= f_97735_ + 18 && mouseX <= f_97735_ + 41 && mouseY >= y + 2 && mouseY <= y + 25) {
                g.m_280153_(f_96547_, stack, mouseX, mouseY);
            }
        }
        // The same ceiling division as the pager in buildTradeButtons, e.g. 5 offers give 2 pages,
        // shown as "1 / 2".
        int pages = Math.max(1, (offers.size() + 3) / 4);
        g.m_280137_(f_96547_, (shopPage + 1) + " / " + pages, f_97735_ + 192, f_97736_ + 229, 0xFFCBD3DD);
        g.m_280056_(f_96547_, "보유 " + f_97732_.coin() + " Coin", f_97735_ + 260, f_97736_ + 229, 0xFFFFD36A, false);
        if (!buying && shopCategory.equals("loot"))
            g.m_280056_(f_96547_, "", f_97735_ + 205, f_97736_ + 42, 0xFF77E6A2, false);
    }

    private void renderRaid(GuiGraphics g) {
        g.m_280137_(f_96547_, "약탈 정보", f_97735_ + f_97726_ / 2, f_97736_ + 54, 0xFFFF746C);
        infoRow(g, "킬", String.valueOf(f_97732_.kills()), 86);
        infoRow(g, "데스", String.valueOf(f_97732_.deaths()), 112);
        // With zero deaths the ratio is the kill count itself, which avoids dividing by zero. 5
        // kills and 0 deaths show 5.00; 7 kills and 2 deaths show 3.50.
        double kd = f_97732_.deaths() == 0 ? f_97732_.kills() : (double) f_97732_.kills() / f_97732_.deaths();
        infoRow(g, "K/D", String.format("%.2f", kd), 138);
        infoRow(g, "연속 처치", String.valueOf(f_97732_.streak()), 164);
        infoRow(g, "수배 단계", wantedText(f_97732_.wanted()), 190);
        infoRow(g, "등록 현상금", f_97732_.userBounty() + " Coin", 216);
    }

    /**
     * The profile page shows the profession, coins, kills/deaths, streak and wanted level as
     * labeled rows.
     */
    private void renderInfo(GuiGraphics g) {
        g.m_280137_(f_96547_, "내 정보", f_97735_ + f_97726_ / 2, f_97736_ + 54, 0xFF77C7FF);
        infoRow(g, "직업", professionText(f_97732_.professionIndex()), 88);
        infoRow(g, "마크코인", f_97732_.coin() + " Coin", 116);
        infoRow(g, "킬 / 데스", f_97732_.kills() + " / " + f_97732_.deaths(), 144);
        infoRow(g, "연속 처치", String.valueOf(f_97732_.streak()), 172);
        infoRow(g, "수배", wantedText(f_97732_.wanted()), 200);
    }

    /**
     * One label/value row: a band from y−5 to y+15, the key at x+72 and the value at x+220.
     */
    private void infoRow(GuiGraphics g, String key, String value, int y) {
        g.m_280509_(f_97735_ + 58, f_97736_ + y - 5, f_97735_ + 326, f_97736_ + y + 15, 0x70252A31);
        g.m_280056_(f_96547_, key, f_97735_ + 72, f_97736_ + y, 0xFFAEB8C4, false);
        g.m_280056_(f_96547_, value, f_97735_ + 220, f_97736_ + y, 0xFFFFFFFF, false);
    }


    /**
     * Draws the team page to match buildTeamButtons: invites when not in a team, otherwise a
     * header line plus the content of the current tab.
     */
    private void renderTeam(GuiGraphics g) {
        TeamStatePacket state = TeamClientState.get();
        if (state == null) return;
        g.m_280137_(f_96547_, "팀 관리", f_97735_ + f_97726_ / 2, f_97736_ + 46, 0xFF74D99A);
        if (!state.inTeam()) {
            g.m_280056_(f_96547_, "현재 소속된 팀이 없습니다.", f_97735_ + 50, f_97736_ + 91, 0xFFD6DCE5, false);
            g.m_280056_(f_96547_, "받은 초대", f_97735_ + 40, f_97736_ + 106, 0xFFFFD36A, false);
            if (state.invites().isEmpty()) {
                g.m_280056_(f_96547_, "도착한 팀 초대가 없습니다.", f_97735_ + 50, f_97736_ + 132, 0xFF929CAA, false);
            } else {
                int y = f_97736_ + 118;
                // Invite rows use the same first-three limit and 31 px stride as the
                // accept/decline buttons.
                for (int i = 0; i < Math.min(3, state.invites().size()); i++) {
                    TeamStatePacket.Invite invite = state.invites().get(i);
                    g.m_280056_(f_96547_, invite.teamName(), f_97735_ + 48, y + i * 31, 0xFFFFFFFF, false);
                    g.m_280056_(f_96547_, "팀장/초대 " + invite.inviterName() + " · " + invite.expiresSeconds() + "초", f_97735_ + 48, y + 11 + i * 31, 0xFF9FA9B5, false);
                }
            }
            return;
        }

        // The member count is shown out of 4, the same cap as the overview list.
        g.m_280056_(f_96547_, "§f" + state.teamName() + " §7· " + state.members().size() + "/4", f_97735_ + 22, f_97736_ + 47, 0xFFFFFFFF, false);
        g.m_280056_(f_96547_, "색상 " + colorText(state.colorKey()) + "  ·  배신 기록 " + state.betrayalCount() + "회",
            f_97735_ + 215, f_97736_ + 47, 0xFF9FA9B5, false);

        if (teamTab == 0) {
            // A blank rally dimension shows the unassigned text; otherwise the short dimension
            // name followed by the x,y,z coordinates.
            String rally = state.rallyDimension().isBlank() ? "미지정"
                : dimensionShort(state.rallyDimension()) + " " + state.rallyX() + "," + state.rallyY() + "," + state.rallyZ();
            g.m_280056_(f_96547_, "집결지  " + rally, f_97735_ + 38, f_97736_ + 204, 0xFF8FD8FF, false);
            if (!state.leader()) g.m_280056_(f_96547_, "", f_97735_ + 38, f_97736_ + 66, 0xFF9FA9B5, false);
            if (state.leader() && selectedMemberId.isBlank()) g.m_280056_(f_96547_, "", f_97735_ + 38, f_97736_ + 188, 0xFF9FA9B5, false);
        } else if (teamTab == 1) {
            g.m_280056_(f_96547_, "", f_97735_ + 34, f_97736_ + 168, 0xFF9FA9B5, false);
            g.m_280056_(f_96547_, "", f_97735_ + 34, f_97736_ + 182, 0xFF9FA9B5, false);
            // Betrayal state 1 shows the countdown text and state 2 the active text, both using
            // betrayalSeconds.
            if (state.betrayalState() == 1) {
                g.m_280056_(f_96547_, "§c배신 준비 중 · " + state.betrayalSeconds() + "초 후 후방 기습 가능", f_97735_ + 34, f_97736_ + 202, 0xFFFF6B6B, false);
            } else if (state.betrayalState() == 2) {
                g.m_280056_(f_96547_, "§c배신 가능 · 후방 적중 시 첫 타격 50% 방어무시 · " + state.betrayalSeconds() + "초", f_97735_ + 34, f_97736_ + 202, 0xFFFF6B6B, false);
            } else {
                g.m_280056_(f_96547_, "", f_97735_ + 34, f_97736_ + 202, 0xFFB5BDC7, false);
            }
            g.m_280056_(f_96547_, "훈련 모드: " + (state.trainingMode() ? "ON · 팀원 PvP 허용/배신 판정 없음" : "OFF · 팀원 PvP 차단"),
                f_97735_ + 34, f_97736_ + 218, state.trainingMode() ? 0xFF77E6A2 : 0xFFB5BDC7, false);
        } else if (teamTab == 2) {
            g.m_280056_(f_96547_, "팀 보급함 9칸 · 배신 준비 중에는 출금 불가", f_97735_ + 34, f_97736_ + 78, 0xFF9FA9B5, false);
            // Same slot slicing as buildTeamStorageButtons. Each slot does a linear search of the
            // storage entries, and slots without an entry show as empty.
            int startSlot = storagePage * 5;
            int endSlot = Math.min(9, startSlot + 5);
            for (int slot = startSlot; slot < endSlot; slot++) {
                int row = slot - startSlot;
                int y = f_97736_ + 87 + row * 25;
                TeamStatePacket.Storage found = null;
                for (TeamStatePacket.Storage entry : state.storage()) if (entry.slot() == slot) { found = entry; break; }
                g.m_280509_(f_97735_ + 28, y - 2, f_97735_ + 362, y + 21, row % 2 == 0 ? 0x75222831 : 0x751B2027);
                // Slots are shown 1-based, so slot index 5 is labeled "슬롯 6".
                String text = found == null ? "슬롯 " + (slot + 1) + "  비어있음" : "슬롯 " + (slot + 1) + "  " + found.displayName() + " ×" + found.count();
                g.m_280056_(f_96547_, text, f_97735_ + 38, y + 4, found == null ? 0xFF777F89 : 0xFFE8EDF3, false);
            }
            g.m_280137_(f_96547_, (storagePage + 1) + " / 2", f_97735_ + f_97726_ / 2, f_97736_ + 223, 0xFFCBD3DD);
        } else {
            g.m_280056_(f_96547_, "최근 팀 활동", f_97735_ + 36, f_97736_ + 66, 0xFFFFD36A, false);
            if (state.activity().isEmpty()) {
                g.m_280056_(f_96547_, "기록이 없습니다.", f_97735_ + 44, f_97736_ + 90, 0xFF929CAA, false);
            } else {
                int y = f_97736_ + 86;
                // At most the first nine activity lines are drawn, 15 px apart from y+86.
                for (int i = 0; i < Math.min(9, state.activity().size()); i++) {
                    g.m_280056_(f_96547_, "• " + state.activity().get(i), f_97735_ + 42, y + i * 15, 0xFFD6DCE5, false);
                }
            }
        }
    }

    /**
     * Known vanilla dimension ids map to short names by suffix. Any other id loses its namespace,
     * e.g. "mod:mining" shows "mining", and a null or blank id gets the other-dimension label.
     */
    private static String dimensionShort(String dimension) {
        if (dimension == null || dimension.isBlank()) return "다른 차원";
        if (dimension.endsWith("the_nether")) return "네더";
        if (dimension.endsWith("the_end")) return "엔드";
        if (dimension.endsWith("overworld")) return "오버월드";
        int colon = dimension.indexOf(':');
        return colon >= 0 ? dimension.substring(colon + 1) : dimension;
    }

    /**
     * Null and any unlisted key fall through to the green label.
     */
    private static String colorText(String key) {
        return switch (key == null ? "" : key) {
            case "red" -> "§c빨강";
            case "blue" -> "§9파랑";
            case "aqua" -> "§b하늘";
            case "purple" -> "§d보라";
            case "gold" -> "§6금색";
            default -> "§a초록";
        };
    }

    /**
     * Five entries per page, 31 px apart from y+66. The icon and name come from the item, the
     * source label is drawn at x+254, and each entry has two description lines.
     */
    private void renderItems(GuiGraphics g) {
        List<ItemInfo> infos = itemInfos();
        int perPage = 5;
        int start = itemInfoPage * perPage;
        int end = Math.min(infos.size(), start + perPage);
        g.m_280137_(f_96547_, "모드 아이템 설명", f_97735_ + f_97726_ / 2, f_97736_ + 50, 0xFFFFD36A);
        for (int i = start; i < end; i++) {
            ItemInfo info = infos.get(i);
            int row = i - start;
            int y = f_97736_ + 66 + row * 31;
            ItemStack stack = new ItemStack(info.item());
            g.m_280509_(f_97735_ + 16, y - 2, f_97735_ + 368, y + 27, row % 2 == 0 ? 0x8A222831 : 0x8A1B2027);
            g.m_280480_(stack, f_97735_ + 22, y + 5);
            g.m_280614_(f_96547_, stack.m_41786_(), f_97735_ + 45, y, 0xFFE8EDF3, false);
            // A source label containing "특급" is drawn in orange; every other label is grey.
            g.m_280056_(f_96547_, info.source(), f_97735_ + 254, y, info.source().contains("특급") ? 0xFFFFA14A : 0xFFA9B3BE, false);
            g.m_280056_(f_96547_, info.line1(), f_97735_ + 45, y + 10, 0xFFC9D1DA, false);
            g.m_280056_(f_96547_, info.line2(), f_97735_ + 45, y + 19, 0xFF939EAA, false);
        }
        // The page label uses the same ceiling division as buildItemInfoButtons, giving "1 / 7"
        // for the 33 entries.
        int pages = Math.max(1, (infos.size() + perPage - 1) / perPage);
        g.m_280137_(f_96547_, (itemInfoPage + 1) + " / " + pages, f_97735_ + f_97726_ / 2, f_97736_ + 207, 0xFFCBD3DD);
    }

    /**
     * Only the title and two notes are drawn here; all values on this page are shown in the button
     * labels.
     */
    private void renderSettings(GuiGraphics g) {
        g.m_280137_(f_96547_, "모드 설정", f_97735_ + f_97726_ / 2, f_97736_ + 46, 0xFF93E6B0);
        g.m_280137_(f_96547_, "HUD는 60%~100% 범위에서 조절할 수 있습니다.", f_97735_ + f_97726_ / 2, f_97736_ + 193, 0xFF9FA9B5);
        g.m_280137_(f_96547_, "HUD 표시·크기·사운드 설정은 재접속 후에도 유지됩니다.", f_97735_ + f_97726_ / 2, f_97736_ + 211, 0xFF9FA9B5);
    }

    private void renderHelp(GuiGraphics g) {
        g.m_280137_(f_96547_, "도움말", f_97735_ + f_97726_ / 2, f_97736_ + 54, 0xFFFFD36A);
        String[] lines = {
            "• 첫 입장 시 직업을 1회 선택하면 시작 아이템과 설정 패시브가 적용됩니다.",
            "• 개인 단말기는 본인 UUID 소유이며 드롭·사망 드롭이 차단됩니다.",
            "• 스폰 100×100은 안전구역이며 야생에서는 PvP·약탈·폭발이 허용됩니다.",
            "• 침대 기준 100×100 거점에 버프가 적용되고 침대 파괴 시 거점이 해제됩니다.",
            "• 전투 태그 중 순간이동·상점·사용자 시장 거래가 제한됩니다.",
            "• 상점 구매·판매는 각각 6개 카테고리를 같은 한 줄에 표시합니다.",
            "• 사용자 시장은 플레이어 간 등록·구매·회수를 지원하고 약탈품은 판매 카테고리에서 판매합니다.",
            "• 자동 보급은 3시간 주기이며 위치 정보는 단계적으로 공개됩니다.",
            "• 상대 거점에는 장비 설치가 제한되며 파괴·해체·폭발 공략을 사용합니다.",
            "• 교란기·배터리 충전기는 자신의 거점 내부에만 설치할 수 있습니다.",
            "• 팀 생성·초대·핑·집결지·훈련·배신 관리는 단말기 팀 탭에서 사용합니다."
        };
        // The eleven help lines are drawn 17 px apart starting at y+78.
        for (int i = 0; i < lines.length; i++) g.m_280056_(f_96547_, lines[i], f_97735_ + 32, f_97736_ + 78 + i * 17, 0xFFD6DCE5, false);
    }
    /**
     * Five commands per page; the usage goes on the first line with the permission tag at x+324,
     * and the description goes 14 px below.
     */
    private void renderCommands(GuiGraphics g) {
        List<CommandInfo> infos = commandInfos();
        int perPage = 5;
        int start = commandPage * perPage;
        int end = Math.min(infos.size(), start + perPage);
        g.m_280137_(f_96547_, "모드 명령어", f_97735_ + f_97726_ / 2, f_97736_ + 50, 0xFF9EC7FF);
        for (int i = start; i < end; i++) {
            CommandInfo info = infos.get(i);
            int row = i - start;
            int y = f_97736_ + 66 + row * 31;
            g.m_280509_(f_97735_ + 16, y - 2, f_97735_ + 368, y + 27, row % 2 == 0 ? 0x8A222831 : 0x8A1B2027);
            int permissionColor = info.permission().equals("OP") ? 0xFFFF746C : 0xFF77E6A2;
            g.m_280056_(f_96547_, info.usage(), f_97735_ + 26, y, 0xFFFFD36A, false);
            g.m_280056_(f_96547_, "[" + info.permission() + "]", f_97735_ + 324, y, permissionColor, false);
            g.m_280056_(f_96547_, info.description(), f_97735_ + 26, y + 14, 0xFFC9D1DA, false);
        }
        // Ceiling division, so the 19 commands show "1 / 4" through "4 / 4".
        int pages = Math.max(1, (infos.size() + perPage - 1) / perPage);
        g.m_280056_(f_96547_, "일반: 모든 플레이어   OP: 관리자 권한 필요", f_97735_ + 22, f_97736_ + 207, 0xFF939EAA, false);
        g.m_280056_(f_96547_, (commandPage + 1) + " / " + pages, f_97735_ + 334, f_97736_ + 207, 0xFFCBD3DD, false);
    }
    /**
     * Static changelog text drawn at fixed offsets 22 px apart.
     */
    private void renderUpdates(GuiGraphics g) {
        g.m_280137_(f_96547_, "업데이트", f_97735_ + f_97726_ / 2, f_97736_ + 54, 0xFF9EC7FF);
        g.m_280056_(f_96547_, "1.0.0 r1", f_97735_ + 44, f_97736_ + 82, 0xFFFFD36A, false);
        g.m_280056_(f_96547_, "• 안정화: 불안정 런타임 패치·구형 단말기 토큰 계층을 완전히 제외", f_97735_ + 44, f_97736_ + 106, 0xFFD6DCE5, false);
        g.m_280056_(f_96547_, "• 직업: 첫 입장 1회 선택 → 시작 아이템 지급 → 설정 패시브 적용", f_97735_ + 44, f_97736_ + 128, 0xFFD6DCE5, false);
        g.m_280056_(f_96547_, "• 접속/단말기: 전투 로그아웃 kill 제거 · owner UUID 소유 방식으로 통일", f_97735_ + 44, f_97736_ + 150, 0xFFD6DCE5, false);
        g.m_280056_(f_96547_, "• 상점 UI: 구매·판매 6개 카테고리를 동일한 한 줄 배치로 통일", f_97735_ + 44, f_97736_ + 172, 0xFFD6DCE5, false);
        g.m_280056_(f_96547_, "• UI 정리: 버튼 보조 설명 및 상자미끼덫 좌측 하단 설명 HUD 제거", f_97735_ + 44, f_97736_ + 194, 0xFFD6DCE5, false);
        g.m_280056_(f_96547_, "• 단말기 도움말·아이템 설명·업데이트 내역을 실제 인게임 시스템 기준으로 통일", f_97735_ + 44, f_97736_ + 216, 0xFFD6DCE5, false);
    }

    /**
     * Ids 1 to 5 have names; 0 and any other value show the unselected label.
     */
    private static String professionText(int id) {
        return switch (id) {
            case 1 -> "생존자";
            case 2 -> "무법자";
            case 3 -> "경비";
            case 4 -> "상인";
            case 5 -> "방해자";
            default -> "미선택";
        };
    }

    /**
     * Levels 1 to 4 show Roman numerals and 5 has its own label; any other value shows none.
     */
    private static String wantedText(int level) {
        return switch (level) {
            case 1 -> "수배 I";
            case 2 -> "수배 II";
            case 3 -> "수배 III";
            case 4 -> "수배 IV";
            case 5 -> "공공의 적";
            default -> "없음";
        };
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        m_280273_(g);
        super.m_88315_(g, mx, my, pt);
        m_280072_(g, mx, my);
    }

    /**
     * Gives callers holding this screen the same m_142416_ call the builders here use for their
     * buttons.
     */
    public void addButton(Button button) {
        m_142416_(button);
    }
}
