/** Stand-in for Minecraft's EditBox, for running dragon_mca_compat off the game. */
package net.minecraft.client.gui.components;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

/** A text field that keeps its value, cursor, max length, filter and responder as vanilla's does. */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    /**
     * No selection or scroll position is kept beside the cursor, unlike vanilla's highlight and
     * display positions.
     */
    private int cursorPos;
    private int frame;
    private Predicate<String> filter = Objects::nonNull;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void m_94151_(Consumer<String> responder) { this.responder = responder; }

    public void m_94153_(Predicate<String> filter) { this.filter = filter; }

    public String m_94155_() { return value; }

    public void m_94144_(String text) {
        if (!filter.test(text)) return;
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursorPos = value.length();
        onValueChange(value);
    }

    public void m_94199_(int length) {
        maxLength = length;
        if (value.length() > length) {
            value = value.substring(0, length);
            onValueChange(value);
        }
        cursorPos = Math.min(cursorPos, value.length());
    }

    public void m_94120_() { frame++; }

    public void m_94194_(boolean visible) { this.f_93624_ = visible; }

    public boolean m_94213_() { return f_93624_; }

    private void onValueChange(String text) {
        if (responder != null) responder.accept(text);
    }

    public void m_94164_(String text) {
        String inserted = text.chars().filter(c -> c != 167 && c >= ' ' && c != 127)
                .collect(StringBuilder::new, StringBuilder::appendCodePoint, StringBuilder::append).toString();
        int room = maxLength - value.length();
        if (inserted.length() > room) inserted = inserted.substring(0, Math.max(0, room));
        String next = value.substring(0, cursorPos) + inserted + value.substring(cursorPos);
        if (!filter.test(next)) return;
        value = next;
        cursorPos += inserted.length();
        onValueChange(value);
    }

    private void deleteChars(int offset) {
        int from = Math.max(0, Math.min(cursorPos, cursorPos + offset));
        int to = Math.min(value.length(), Math.max(cursorPos, cursorPos + offset));
        if (from == to) return;
        String next = value.substring(0, from) + value.substring(to);
        if (!filter.test(next)) return;
        value = next;
        cursorPos = from;
        onValueChange(value);
    }

    private boolean canConsumeInput() {
        return f_93624_ && m_93696_();
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        if (!canConsumeInput()) return false;
        if (codePoint == 167 || codePoint < ' ' || codePoint == 127) return false;
        m_94164_(Character.toString(codePoint));
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput()) return false;
        // Modifiers are ignored, so there is no word-wise movement, shift selection or select-all,
        // copy, cut and paste as in vanilla.
        switch (keyCode) {
            case 259 -> deleteChars(-1);
            case 261 -> deleteChars(1);
            case 262 -> cursorPos = Math.min(value.length(), cursorPos + 1);
            case 263 -> cursorPos = Math.max(0, cursorPos - 1);
            case 268 -> cursorPos = 0;
            case 269 -> cursorPos = value.length();
            default -> { return false; }
        }
        return true;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (!f_93624_) return false;
        boolean inside = mouseX >= m_252754_() && mouseX < m_252754_() + f_93618_ && mouseY >= m_252907_() && mouseY < m_252907_() + f_93619_;
        m_93692_(inside);
        if (m_93696_() && inside && button == 0) {
            // Assumes each character is as wide as "0" and no scrolling, where vanilla measures
            // the shown text from its display position.
            int column = (int) ((mouseX - m_252754_() - 4) / Math.max(1, font.m_92895_("0")));
            cursorPos = Math.max(0, Math.min(value.length(), column));
            return true;
        }
        return false;
    }
}
