/*
 * Shows a paged table of nicknames and recent average scores from XrayOverviewPacket entries, ten
 * rows per page. rebuildButtons recreates the previous, next and close buttons each time the page
 * changes. m_88315_ draws only the current page's slice and a page counter, then calls the
 * superclass render last.
 */
package com.obraria.client;

import com.obraria.network.XrayOverviewPacket;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class XrayOverviewScreen extends Screen {
    private static final int PER_PAGE = 10;
    private final List<XrayOverviewPacket.Entry> entries;
    private int page;
    /**
     * List.copyOf keeps an unmodifiable snapshot, so later changes to the caller's list do not
     * shift pages; it rejects null elements.
     */
    public XrayOverviewScreen(List<XrayOverviewPacket.Entry> entries) { super(Component.m_237113_("의심도")); this.entries = List.copyOf(entries); }
    @Override protected void m_7856_() { rebuildButtons(); }
    private void rebuildButtons() {
        // Clearing first lets each rebuild start from no widgets; previous appears only when page
        // > 0, next only while page + 1 < pageCount, and each callback changes page and then
        // rebuilds.
        m_169413_();
        int pages = pageCount(), y = f_96544_ / 2 + 126;
        if (page > 0) m_142416_(Button.m_253074_(Component.m_237113_("← 이전"), b -> { page--; rebuildButtons(); }).m_252987_(f_96543_ / 2 - 110, y, 72, 20).m_253136_());
        if (page + 1 < pages) m_142416_(Button.m_253074_(Component.m_237113_("다음 →"), b -> { page++; rebuildButtons(); }).m_252987_(f_96543_ / 2 + 38, y, 72, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("닫기"), b -> m_7379_()).m_252987_(f_96543_ / 2 - 34, y, 68, 20).m_253136_());
    }
    @Override public void m_88315_(GuiGraphics g, int mx, int my, float partial) {
        m_280273_(g);
        int w = 360, h = 292, x = f_96543_ / 2 - w / 2, y = f_96544_ / 2 - h / 2;
        g.m_280509_(x, y, x + w, y + h, 0xE512171D);
        g.m_280509_(x + 2, y + 2, x + w - 2, y + 34, 0xE52A313A);
        g.m_280137_(f_96547_, "Anti-Xray 의심도", f_96543_ / 2, y + 11, 0xFFFFD36A);
        g.m_280056_(f_96547_, "사용자 닉네임", x + 22, y + 45, 0xFF9EC7FF, false);
        g.m_280056_(f_96547_, "최근 평균 의심도", x + 238, y + 45, 0xFF9EC7FF, false);
        if (entries.isEmpty()) g.m_280137_(f_96547_, "현재 온라인 사용자가 없습니다.", f_96543_ / 2, y + 130, 0xFFB9C2CC);
        else {
            // With 23 entries on page 2, from is 20 and to is min(23, 30) = 23, so three rows are
            // drawn.
            int from = page * PER_PAGE, to = Math.min(entries.size(), from + PER_PAGE);
            for (int index = from; index < to; index++) {
                XrayOverviewPacket.Entry e = entries.get(index);
                // Rows sit 19 pixels apart, and every even row within the page gets a striped
                // background.
                int rowY = y + 67 + (index - from) * 19;
                if (((index - from) & 1) == 0) g.m_280509_(x + 12, rowY - 3, x + w - 12, rowY + 14, 0x66242B33);
                int color = scoreColor(e.recentAverage());
                g.m_280056_(f_96547_, e.nickname(), x + 22, rowY, 0xFFE4E9EF, false);
                g.m_280056_(f_96547_, "%.1f".formatted(e.recentAverage()), x + 270, rowY, color, false);
            }
        }
        g.m_280056_(f_96547_, "※ 최근 최대 10회의 광물 감지 후 의심도 평균", x + 18, y + 262, 0xFF8995A2, false);
        g.m_280056_(f_96547_, (page + 1) + " / " + pageCount(), x + w - 48, y + 262, 0xFFC9D1DA, false);
        super.m_88315_(g, mx, my, partial);
    }
    /**
     * A score of 14 or more is red, 8 up to 14 is amber and anything lower is green; 8.0 gets
     * amber.
     */
    private int scoreColor(double score) { return score >= 14 ? 0xFFFF6B63 : score >= 8 ? 0xFFFFC45C : 0xFF78E6A1; }
    /**
     * Ceiling division with a floor of 1: 0 entries give 1 page, 10 give 1 and 11 give 2.
     */
    private int pageCount() { return Math.max(1, (entries.size() + PER_PAGE - 1) / PER_PAGE); }
    @Override public boolean m_7043_() { return false; }
}
