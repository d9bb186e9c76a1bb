/*
 * Adds widgets to a terminal screen class identified only by its exact name, using Forge client
 * screen events. That screen's private state, such as page and shopCategory, is read and written
 * by field and method name through reflection. When the terminal initialises or is about to draw,
 * shop pages gain a user-market button and category buttons, and the settings page gains a button
 * that opens the waypoint and gamma screen. The home page gets a title drawn over it after
 * rendering. Whether a button already exists is decided by scanning the screen's collection fields
 * for widget text, and each reflective step fails quietly, leaving the screen as it was.
 */
package com.dranovo.client;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;

import com.dranovo.LootedMarketPatch;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = LootedMarketPatch.MODID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ClientHooks {
    /**
     * Runs after a screen's own init has built its widgets, so the buttons added here are appended
     * to that set.
     */
    @SubscribeEvent
    public static void onInit(ScreenEvent.Init.Post event) {
        Screen screen = event.getScreen();
        if (isTerminal(screen)) ensureTerminalWidgets(screen);
    }

    /**
     * Runs every frame, which catches page changes that happen without a new init. The text check
     * matters because addDirect never checks for duplicates: without it, a new copy of the buttons
     * would be added every frame.
     */
    @SubscribeEvent
    public static void onRenderPre(ScreenEvent.Render.Pre event) {
        Screen screen = event.getScreen();
        if (!isTerminal(screen)) return;

        removeTeamSupplyWidgets(screen);

        String page = pageName(screen);
        if ((("SHOP_BUY".equals(page)) || ("SHOP_SELL".equals(page)))
                && !hasWidgetText(screen, "사용자 시장")) {
            ensureShopWidgets(screen, page);
        }

        if ("SETTINGS".equals(page)
                && !hasWidgetText(screen, "웨이포인트 / 감마 / 표시 설정")) {
            ensureSettingsWidget(screen);
        }
    }

    /**
     * Drawn in the post-render event, so the title lands on top of everything the screen drew
     * itself.
     */
    @SubscribeEvent
    public static void onRenderPost(ScreenEvent.Render.Post event) {
        Screen screen = event.getScreen();
        if (!isTerminal(screen)) return;
        String page = pageName(screen);
        if (!"HOME".equals(page)) return;

        // 메인 화면 상단에 LOOTED CONTENT 제목을 표시한다.
        int width = intField(screen, "f_96543_", "width");
        int height = intField(screen, "f_96544_", "height");
        int x = Math.max(4, width / 2 - 192);
        int y = Math.max(4, height / 2 - 126);
        Object fontObj = field(screen, "f_96547_", "font");
        if (fontObj instanceof Font font) {
            event.getGuiGraphics().m_280137_(font, "LOOTED CONTENT", x + 192, y + 14, 0xFFFFD36A);
        }
    }

    /**
     * Same page dispatch as the render hook, but with no text check, since init starts from the
     * screen's freshly built widgets.
     */
    private static void ensureTerminalWidgets(Screen screen) {
        removeTeamSupplyWidgets(screen);
        String page = pageName(screen);
        if ("SHOP_BUY".equals(page) || "SHOP_SELL".equals(page)) {
            ensureShopWidgets(screen, page);
        } else if ("SETTINGS".equals(page)) {
            ensureSettingsWidget(screen);
        }
    }

    /**
     * The label and key arrays are parallel: index i's label is shown on the button and index i's
     * key is written to shopCategory. Buy and sell differ only in the last entry.
     */
    private static final String[] BUY_LABELS = {"광물", "식량", "재배", "고급", "건축", "약탈"};
    private static final String[] BUY_KEYS = {"mineral", "food", "cultivation", "premium", "building", "looted"};
    private static final String[] SELL_LABELS = {"광물", "식량", "재배", "고급", "건축", "약탈품"};
    private static final String[] SELL_KEYS = {"mineral", "food", "cultivation", "premium", "building", "loot"};

    /**
     * The panel anchor here must match the one in onRenderPost and ensureSettingsWidget, or the
     * added buttons drift away from the title and the settings button.
     */
    private static void ensureShopWidgets(Screen screen, String page) {
        int width = intField(screen, "f_96543_", "width");
        int height = intField(screen, "f_96544_", "height");
        int x = Math.max(4, width / 2 - 192);
        int y = Math.max(4, height / 2 - 126);

        addDirect(screen, Button.m_253074_(Component.m_237113_("사용자 시장"), b -> Minecraft.m_91087_().m_91152_(new MarketScreen(screen)))
                .m_252987_(x + 200, y + 11, 92, 19).m_253136_());

        // 시작 인덱스 이후의 분류 버튼만 한 줄로 추가한다.
        String[] labels = "SHOP_BUY".equals(page) ? BUY_LABELS : SELL_LABELS;
        String[] keys = "SHOP_BUY".equals(page) ? BUY_KEYS : SELL_KEYS;
        // Returns "" when the screen has no such field, in which case no category button is
        // highlighted.
        String selected = stringField(screen, "shopCategory");
        int startX = x + 310;
        int bw = 46;
        int gap = 7;
        // For the buy page startIndex is 5, so only the sixth entry, key "looted", gets a button,
        // at idx 0. For the sell page startIndex is 6, equal to the array length, so the loop adds
        // no buttons.
        int startIndex = 6 - ("SHOP_BUY".equals(page) ? 1 : 0);
        for (int i = startIndex; i < labels.length; i++) {
            final String category = keys[i];
            final int idx = i - startIndex;
            // The selected category's label gets a §6 colour prefix. Buttons step right by 46 + 7
            // = 53 pixels from x + 310, all in one row at y + 34.
            addDirect(screen, Button.m_253074_(Component.m_237113_(category.equals(selected) ? "§6" + labels[i] : labels[i]), b -> selectCategory(screen, category))
                    .m_252987_(startX + idx * (bw + gap), y + 34, bw, 18).m_253136_());
        }
    }

    /**
     * Opens the settings screen with the terminal as parent, so it can return there.
     */
    private static void ensureSettingsWidget(Screen screen) {
        int width = intField(screen, "f_96543_", "width");
        int height = intField(screen, "f_96544_", "height");
        int x = Math.max(4, width / 2 - 192);
        int y = Math.max(4, height / 2 - 126);
        addDirect(screen, Button.m_253074_(Component.m_237113_("웨이포인트 / 감마 / 표시 설정"),
                b -> Minecraft.m_91087_().m_91152_(new WaypointSettingsScreen(screen)))
                .m_252987_(x + 72, y + 194, 240, 24).m_253136_());
    }

    /**
     * Steps run in order inside one try: store the category, reset shopPage to 0, call the
     * screen's own zero-argument rebuildButtons, then add the shop widgets again so the highlight
     * reflects the new category. A failure at any step skips the steps after it without any error
     * being shown.
     */
    private static void selectCategory(Screen screen, String category) {
        try {
            Field shopCategory = findField(screen.getClass(), "shopCategory");
            if (shopCategory != null) {
                shopCategory.setAccessible(true);
                shopCategory.set(screen, category);
            }
            Field shopPage = findField(screen.getClass(), "shopPage");
            if (shopPage != null) {
                shopPage.setAccessible(true);
                shopPage.setInt(screen, 0);
            }
            Method rebuild = findMethod(screen.getClass(), "rebuildButtons", 0);
            if (rebuild != null) {
                rebuild.setAccessible(true);
                rebuild.invoke(screen);
            }
            ensureShopWidgets(screen, pageName(screen));
        } catch (Throwable ignored) {
        }
    }

    /**
     * Finds any one-argument method named m_142416_ up the class chain and passes it the widget.
     * If no such method exists, nothing is added and no error is reported.
     */
    private static void addDirect(Screen screen, GuiEventListener button) {
        try {
            Method add = findMethod(screen.getClass(), "m_142416_", 1);
            if (add != null) {
                add.setAccessible(true);
                add.invoke(screen, button);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * The exact class-name match means subclasses of that screen are not treated as the terminal.
     */
    private static boolean isTerminal(Screen screen) {
        return screen != null && "com.obraria.client.TerminalScreen".equals(screen.getClass().getName());
    }

    /**
     * Gives "" when the field is missing, null or unreadable, so every page comparison in the
     * callers is simply false. The value is passed through String.valueOf, so an enum constant
     * yields its name, e.g. "SHOP_BUY".
     */
    private static String pageName(Screen screen) {
        try {
            Field page = findField(screen.getClass(), "page");
            if (page == null) return "";
            page.setAccessible(true);
            Object value = page.get(screen);
            return value == null ? "" : String.valueOf(value);
        } catch (Throwable ignored) {
            return "";
        }
    }

    private static String stringField(Object screen, String name) {
        try {
            Field field = findField(screen.getClass(), name);
            if (field == null) return "";
            field.setAccessible(true);
            Object value = field.get(screen);
            return value == null ? "" : String.valueOf(value);
        } catch (Throwable ignored) {
            return "";
        }
    }

    /**
     * Walks from the given class up through its superclasses. The nearest declaration wins, and
     * null is returned once the chain past Object is exhausted.
     */
    private static Field findField(Class<?> type, String name) {
        Class<?> cursor = type;
        while (cursor != null) {
            try {
                return cursor.getDeclaredField(name);
            } catch (Exception ignored) {
                cursor = cursor.getSuperclass();
            }
        }
        return null;
    }

    /**
     * Matches on name and parameter count only, ignoring parameter types. Within one class
     * getDeclaredMethods has no fixed order, so if two overloads have the same count, either may
     * be returned.
     */
    private static Method findMethod(Class<?> type, String name, int params) {
        Class<?> cursor = type;
        while (cursor != null) {
            for (Method method : cursor.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == params) return method;
            }
            cursor = cursor.getSuperclass();
        }
        return null;
    }

    /**
     * Names are tried in order, e.g. "f_96543_" and then "width". The first field that is found
     * and readable decides the result, even when its value is null.
     */
    private static Object field(Object screen, String... names) {
        for (String name : names) {
            Field field = findField(screen.getClass(), name);
            if (field != null) {
                try {
                    field.setAccessible(true);
                    return field.get(screen);
                } catch (Exception ignored) {
                }
            }
        }
        return null;
    }

    /**
     * A missing field or a non-numeric value gives 0.
     */
    private static int intField(Object screen, String... names) {
        Object value = field(screen, names);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    @SuppressWarnings("rawtypes")
    private static void removeOriginalShopCategoryWidgets(Screen screen, String page) {
        String[] labels = "SHOP_BUY".equals(page)
                ? new String[]{"광물", "식량", "재배", "고급", "건축"}
                : SELL_LABELS;
        Class<?> cursor = screen.getClass();
        while (cursor != null) {
            for (Field field : cursor.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) continue;
                try {
                    field.setAccessible(true);
                    Object value = field.get(screen);
                    if (value instanceof Collection) {
                        ((Collection) value).removeIf(item -> isCategoryWidget(item, labels));
                    }
                } catch (Throwable ignored) {
                }
            }
            cursor = cursor.getSuperclass();
        }
    }

    private static boolean isCategoryWidget(Object item, String[] labels) {
        if (item == null || !item.getClass().getName().contains("Button")) return false;
        String text = normalize(extractText(item));
        if (text == null) return false;
        for (String label : labels) {
            if (text.equals(label) || text.equals("■" + label)) return true;
        }
        return false;
    }

    @SuppressWarnings("rawtypes")
    private static void removeTeamSupplyWidgets(Screen screen) {
        String page = pageName(screen);
        if (!"TEAM".equals(page)) return;
        Class<?> cursor = screen.getClass();
        while (cursor != null) {
            for (Field field : cursor.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) continue;
                try {
                    field.setAccessible(true);
                    Object value = field.get(screen);
                    if (value instanceof Collection) {
                        ((Collection) value).removeIf(ClientHooks::isLegacyTeamSupplyWidget);
                    }
                } catch (Throwable ignored) {
                }
            }
            cursor = cursor.getSuperclass();
        }
    }

    private static boolean isLegacyTeamSupplyWidget(Object item) {
        return false;
    }

    /**
     * Strips each § colour code together with the character after it, and all spaces. For example
     * "§6사용자 시장" becomes "사용자시장", so labels match regardless of colour or spacing.
     */
    private static String normalize(String text) {
        if (text == null) return null;
        return text.replaceAll("§.", "").replace(" ", "").trim();
    }

    /**
     * Looks in every non-static field whose value is a Collection, along the whole class chain,
     * comparing each element's normalised text with the normalised expected text. A failure inside
     * one field, such as a null element, skips the rest of that field only.
     */
    @SuppressWarnings("rawtypes")
    private static boolean hasWidgetText(Screen screen, String expected) {
        Class<?> cursor = screen.getClass();
        while (cursor != null) {
            for (Field field : cursor.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) continue;
                try {
                    field.setAccessible(true);
                    Object value = field.get(screen);
                    if (!(value instanceof Collection)) continue;
                    for (Object item : (Collection) value) {
                        String text = normalize(extractText(item));
                        if (text != null && text.equals(normalize(expected))) return true;
                    }
                } catch (Throwable ignored) {
                }
            }
            cursor = cursor.getSuperclass();
        }
        return false;
    }

    /**
     * In each class, methods are tried before fields, walking up to superclasses. The first
     * non-blank text found is returned; null means no text was found anywhere.
     */
    private static String extractText(Object widget) {
        Class<?> cursor = widget.getClass();
        while (cursor != null) {
            // Every no-arg instance method that returns text is invoked; others, such as a button's
            // press action, are skipped. Reflection gives no fixed method order, so which text is
            // found first can vary.
            for (Method method : cursor.getDeclaredMethods()) {
                if (Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 0) continue;
                if (method.getReturnType() != String.class && !Component.class.isAssignableFrom(method.getReturnType())) continue;
                try {
                    method.setAccessible(true);
                    String text = textFromValue(method.invoke(widget));
                    if (text != null && !text.isBlank()) return text;
                } catch (Throwable ignored) {
                }
            }
            for (Field field : cursor.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) continue;
                try {
                    field.setAccessible(true);
                    String text = textFromValue(field.get(widget));
                    if (text != null && !text.isBlank()) return text;
                } catch (Throwable ignored) {
                }
            }
            cursor = cursor.getSuperclass();
        }
        return null;
    }

    /**
     * Strings are returned as they are. Objects whose class name mentions Component or lives in
     * the chat package are asked for getString and then m_130668_. Anything else, such as numbers
     * or nested widgets, yields null and is passed over.
     */
    private static String textFromValue(Object value) {
        if (value == null) return null;
        if (value instanceof String) return (String) value;
        String name = value.getClass().getName();
        if (name.contains("Component") || name.startsWith("net.minecraft.network.chat")) {
            for (String method : new String[]{"getString", "m_130668_"}) {
                try {
                    Object result = value.getClass().getMethod(method).invoke(value);
                    if (result instanceof String) return (String) result;
                } catch (Throwable ignored) {
                }
            }
        }
        return null;
    }

    private ClientHooks() {
    }
}
