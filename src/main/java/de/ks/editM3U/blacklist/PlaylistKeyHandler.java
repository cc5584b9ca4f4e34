/*
 * Handles key presses on the blacklist dialog's URL list. Enter asks the dialog to preview the
 * selected URLs. Delete removes the selected entries from both the dialog's urls collection and
 * the visible list, then calls setOverwrite(true) on the dialog. Ctrl+C puts the first selected
 * entry on the system clipboard as plain text. The key is looked up in a lazily built static table
 * that turns each KeyCode ordinal into a small case number, and handle() switches on that number;
 * only 1 and 82 lead to an action, and the Ctrl+C test runs after the switch on every event.
 */
package de.ks.editM3U.blacklist;

import java.util.Iterator;

import javafx.collections.ObservableList;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyCombination.Modifier;
import javafx.scene.input.KeyEvent;

/**
 * Declared with the raw EventHandler type, so handle() receives a plain Event and must cast it
 * itself. Each instance works on exactly one dialog, while the lookup table it uses is static and
 * shared by all instances.
 */
final class PlaylistKeyHandler implements EventHandler {
    /**
     * The dialog whose urlList, urls, previewSelectedUrls() and setOverwrite() this handler reads
     * and changes directly. It is assigned only in the constructor and never checked, so a null
     * dialog would surface as a NullPointerException on the first Enter, Delete or Ctrl+C that
     * reaches the dialog.
     */
    private BlacklistDialog editor;
    
    /**
     * Cache for the table built by buildKeyCodeIndex(), shared across all instances. It stays null
     * until the first key event is handled. Once set, it holds one int per KeyCode constant,
     * indexed by ordinal, with 0 for any key that was given no number.
     */
    private static int[] keyCodeIndex;

    /**
     * Only stores the dialog; nothing is registered or built here, so the lookup table is first
     * created on the first handle() call rather than at construction.
     */
    PlaylistKeyHandler(BlacklistDialog editor) {
        this.editor = editor;
    }

    /**
     * Called for each event the handler is registered for; the cast below assumes that only key
     * events ever arrive here.
     */
    @Override
    public final void handle(Event rawEvent) {
        // A non-key event would throw ClassCastException here, so the handler must be attached
        // only to key event types.
        KeyEvent event = (KeyEvent) rawEvent;

        // The pressed key's ordinal indexes the table, and the stored number picks the branch.
        // Example: Delete maps to 82 and runs the removal branch; Enter maps to 1 and runs the
        // preview; C maps to 39, which is no case label, so the switch does nothing and the Ctrl+C
        // test below decides. Any key left unset in the table reads as 0 and also matches no case.
        switch (buildKeyCodeIndex()[event.getCode().ordinal()]) {
            // Enter: the dialog itself decides which URLs are previewed, presumably from its own
            // selection; this handler passes nothing along.
            case 1:
                this.editor.previewSelectedUrls();
                // Consuming stops the event from travelling further along the JavaFX dispatch
                // chain. It does not skip the Ctrl+C test further down in this method.
                event.consume();
                break;
            // Last branch of the switch, so the missing break only lets control fall out of the
            // switch to the Ctrl+C test.
            case 82:
                // Delete: drop the selected entries from the backing set and the list view
                ObservableList items = this.editor.urlList.getItems();
                // Walks the selection model's current selection. This happens before the list
                // view's items are changed, so every selected entry is still listed when it is
                // removed from urls.
                Iterator iterator = this.editor.urlList.getSelectionModel().getSelectedItems().iterator();

                while (iterator.hasNext()) {
                    String url = (String) iterator.next();
                    // Each selected string is removed from the dialog's urls collection, one call
                    // per selected item. If the same string is selected twice, the second remove
                    // simply finds nothing.
                    this.editor.urls.remove(url);
                }

                // removeAll drops every element equal to a selected one. If the list holds the
                // same URL twice and only one copy is selected, both copies disappear. With an
                // empty selection nothing is removed.
                items.removeAll(this.editor.urlList.getSelectionModel().getSelectedItems());
                // Runs on every Delete press, even when the selection was empty and nothing
                // changed.
                this.editor.setOverwrite(true);
                // Delete is consumed here just as Enter is above; the Ctrl+C test still runs, but
                // cannot match a Delete key.
                event.consume();
        }

        // A KeyCodeCombination built with only CONTROL_DOWN requires the other modifiers to be up,
        // so Ctrl+Shift+C or Ctrl+Alt+C does not match. The combination is created again for every
        // event, and the test runs whatever the switch above did.
        if (new KeyCodeCombination(KeyCode.C, new Modifier[] { KeyCombination.CONTROL_DOWN }).match(event)) {
            ObservableList selected;
            // The assignment inside the condition reads the selection once. With nothing selected,
            // the key press has no effect here.
            if ((selected = this.editor.urlList.getSelectionModel().getSelectedItems()).size() > 0) {
                // Only the first entry of the selection is copied, in the order the selection
                // model reports it. With three URLs selected, the clipboard receives just one
                // string. The cast assumes the list view holds strings.
                String text = (String) selected.get(0);
                // A new ClipboardContent holding only a string replaces everything on the system
                // clipboard, including content in other formats.
                ClipboardContent content = new ClipboardContent();
                content.putString(text);
                Clipboard.getSystemClipboard().setContent(content);
                // The method ends here without consuming the event, so Ctrl+C keeps propagating to
                // other handlers after the copy.
                return;
            }
        }
    }

    // Lazily builds the table mapping each KeyCode ordinal to the case number used in handle()
    private static int[] buildKeyCodeIndex() {
        // Reads the static field once into a local, so the null check and the returned value refer
        // to the same array.
        int[] cached = keyCodeIndex;
        if (cached != null) {
            return cached;
        } else {
            // Sized to the number of KeyCode constants, so any ordinal from event.getCode()
            // indexes inside the array. Every slot starts at 0, which is the value for keys that
            // get no number below.
            int[] index = new int[KeyCode.values().length];

            // Each assignment has its own try, because referring to a KeyCode constant that the
            // KeyCode class loaded at runtime does not declare throws NoSuchFieldError. Catching
            // it per entry leaves just that slot at 0 and lets the rest of the table still be
            // filled.
            try {
                index[KeyCode.A.ordinal()] = 37;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.ACCEPT.ordinal()] = 159;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.ADD.ordinal()] = 77;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.AGAIN.ordinal()] = 181;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.ALL_CANDIDATES.ordinal()] = 169;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.ALPHANUMERIC.ordinal()] = 163;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.ALT.ordinal()] = 8;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.ALT_GRAPH.ordinal()] = 186;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.AMPERSAND.ordinal()] = 135;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.ASTERISK.ordinal()] = 136;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.AT.ordinal()] = 142;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.B.ordinal()] = 38;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.BACK_QUOTE.ordinal()] = 113;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.BACK_SLASH.ordinal()] = 64;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                // Backspace gets 2, which is no case label in handle(), so Backspace does not
                // remove entries; only Delete does.
                index[KeyCode.BACK_SPACE.ordinal()] = 2;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.BEGIN.ordinal()] = 187;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.BRACELEFT.ordinal()] = 140;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.BRACERIGHT.ordinal()] = 141;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                // C is given 39, which matches no case. Copying is recognised by the separate
                // KeyCodeCombination test in handle(), not through this table.
                index[KeyCode.C.ordinal()] = 39;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.CANCEL.ordinal()] = 4;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.CAPS.ordinal()] = 10;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.CHANNEL_DOWN.ordinal()] = 219;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.CHANNEL_UP.ordinal()] = 218;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.CIRCUMFLEX.ordinal()] = 144;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.CLEAR.ordinal()] = 5;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.CLOSE_BRACKET.ordinal()] = 65;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.CODE_INPUT.ordinal()] = 171;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.COLON.ordinal()] = 143;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.COLORED_KEY_0.ordinal()] = 207;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.COLORED_KEY_1.ordinal()] = 208;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.COLORED_KEY_2.ordinal()] = 209;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.COLORED_KEY_3.ordinal()] = 210;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.COMMA.ordinal()] = 21;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.COMMAND.ordinal()] = 223;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.COMPOSE.ordinal()] = 185;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.CONTEXT_MENU.ordinal()] = 155;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.CONTROL.ordinal()] = 7;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.CONVERT.ordinal()] = 157;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.COPY.ordinal()] = 178;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.CUT.ordinal()] = 177;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.D.ordinal()] = 40;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.DEAD_ABOVEDOT.ordinal()] = 125;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.DEAD_ABOVERING.ordinal()] = 127;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.DEAD_ACUTE.ordinal()] = 120;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.DEAD_BREVE.ordinal()] = 124;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.DEAD_CARON.ordinal()] = 129;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.DEAD_CEDILLA.ordinal()] = 130;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.DEAD_CIRCUMFLEX.ordinal()] = 121;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.DEAD_DIAERESIS.ordinal()] = 126;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.DEAD_DOUBLEACUTE.ordinal()] = 128;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.DEAD_GRAVE.ordinal()] = 119;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.DEAD_IOTA.ordinal()] = 132;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.DEAD_MACRON.ordinal()] = 123;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.DEAD_OGONEK.ordinal()] = 131;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.DEAD_SEMIVOICED_SOUND.ordinal()] = 134;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.DEAD_TILDE.ordinal()] = 122;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.DEAD_VOICED_SOUND.ordinal()] = 133;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.DECIMAL.ordinal()] = 80;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                // This entry ties the Delete key to the removal branch: handle() switches on 82,
                // so changing this number or that case label alone would disconnect Delete from
                // the removal.
                index[KeyCode.DELETE.ordinal()] = 82;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.DIGIT0.ordinal()] = 25;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.DIGIT1.ordinal()] = 26;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.DIGIT2.ordinal()] = 27;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.DIGIT3.ordinal()] = 28;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.DIGIT4.ordinal()] = 29;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.DIGIT5.ordinal()] = 30;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.DIGIT6.ordinal()] = 31;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.DIGIT7.ordinal()] = 32;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.DIGIT8.ordinal()] = 33;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.DIGIT9.ordinal()] = 34;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.DIVIDE.ordinal()] = 81;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.DOLLAR.ordinal()] = 145;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.DOWN.ordinal()] = 20;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.E.ordinal()] = 41;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.EJECT_TOGGLE.ordinal()] = 211;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.END.ordinal()] = 15;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                // Enter is the only key mapped to 1, the value that handle() routes to
                // previewSelectedUrls().
                index[KeyCode.ENTER.ordinal()] = 1;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.EQUALS.ordinal()] = 36;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.ESCAPE.ordinal()] = 11;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.EURO_SIGN.ordinal()] = 146;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.EXCLAMATION_MARK.ordinal()] = 147;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.F.ordinal()] = 42;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.F1.ordinal()] = 85;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.F10.ordinal()] = 94;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.F11.ordinal()] = 95;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.F12.ordinal()] = 96;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.F13.ordinal()] = 97;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.F14.ordinal()] = 98;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.F15.ordinal()] = 99;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.F16.ordinal()] = 100;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.F17.ordinal()] = 101;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.F18.ordinal()] = 102;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.F19.ordinal()] = 103;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.F2.ordinal()] = 86;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.F20.ordinal()] = 104;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.F21.ordinal()] = 105;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.F22.ordinal()] = 106;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.F23.ordinal()] = 107;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.F24.ordinal()] = 108;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.F3.ordinal()] = 87;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.F4.ordinal()] = 88;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.F5.ordinal()] = 89;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.F6.ordinal()] = 90;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.F7.ordinal()] = 91;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.F8.ordinal()] = 92;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.F9.ordinal()] = 93;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.FAST_FWD.ordinal()] = 214;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.FINAL.ordinal()] = 156;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.FIND.ordinal()] = 182;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.FULL_WIDTH.ordinal()] = 166;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.G.ordinal()] = 43;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.GAME_A.ordinal()] = 199;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.GAME_B.ordinal()] = 200;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.GAME_C.ordinal()] = 201;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.GAME_D.ordinal()] = 202;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.GREATER.ordinal()] = 139;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.H.ordinal()] = 44;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.HALF_WIDTH.ordinal()] = 167;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.HELP.ordinal()] = 111;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.HIRAGANA.ordinal()] = 165;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.HOME.ordinal()] = 16;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.I.ordinal()] = 45;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.INFO.ordinal()] = 206;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.INPUT_METHOD_ON_OFF.ordinal()] = 176;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.INSERT.ordinal()] = 110;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.INVERTED_EXCLAMATION_MARK.ordinal()] = 148;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.J.ordinal()] = 46;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.JAPANESE_HIRAGANA.ordinal()] = 173;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.JAPANESE_KATAKANA.ordinal()] = 172;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.JAPANESE_ROMAN.ordinal()] = 174;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.K.ordinal()] = 47;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.KANA.ordinal()] = 161;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.KANA_LOCK.ordinal()] = 175;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.KANJI.ordinal()] = 162;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.KATAKANA.ordinal()] = 164;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.KP_DOWN.ordinal()] = 116;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.KP_LEFT.ordinal()] = 117;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.KP_RIGHT.ordinal()] = 118;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.KP_UP.ordinal()] = 115;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.L.ordinal()] = 48;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.LEFT.ordinal()] = 17;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.LEFT_PARENTHESIS.ordinal()] = 149;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.LESS.ordinal()] = 138;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.M.ordinal()] = 49;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.META.ordinal()] = 112;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.MINUS.ordinal()] = 22;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.MODECHANGE.ordinal()] = 160;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.MULTIPLY.ordinal()] = 76;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.MUTE.ordinal()] = 222;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.N.ordinal()] = 50;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.NONCONVERT.ordinal()] = 158;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.NUMBER_SIGN.ordinal()] = 150;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.NUMPAD0.ordinal()] = 66;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.NUMPAD1.ordinal()] = 67;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.NUMPAD2.ordinal()] = 68;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.NUMPAD3.ordinal()] = 69;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.NUMPAD4.ordinal()] = 70;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.NUMPAD5.ordinal()] = 71;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.NUMPAD6.ordinal()] = 72;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.NUMPAD7.ordinal()] = 73;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.NUMPAD8.ordinal()] = 74;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.NUMPAD9.ordinal()] = 75;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.NUM_LOCK.ordinal()] = 83;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.O.ordinal()] = 51;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.OPEN_BRACKET.ordinal()] = 63;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.P.ordinal()] = 52;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.PAGE_DOWN.ordinal()] = 14;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.PAGE_UP.ordinal()] = 13;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.PASTE.ordinal()] = 179;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.PAUSE.ordinal()] = 9;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.PERIOD.ordinal()] = 23;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.PLAY.ordinal()] = 212;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.PLUS.ordinal()] = 151;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.POUND.ordinal()] = 204;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.POWER.ordinal()] = 205;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.PREVIOUS_CANDIDATE.ordinal()] = 170;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.PRINTSCREEN.ordinal()] = 109;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.PROPS.ordinal()] = 183;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.Q.ordinal()] = 53;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.QUOTE.ordinal()] = 114;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.QUOTEDBL.ordinal()] = 137;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.R.ordinal()] = 54;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.RECORD.ordinal()] = 213;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.REWIND.ordinal()] = 215;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.RIGHT.ordinal()] = 19;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.RIGHT_PARENTHESIS.ordinal()] = 152;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.ROMAN_CHARACTERS.ordinal()] = 168;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.S.ordinal()] = 55;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.SCROLL_LOCK.ordinal()] = 84;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.SEMICOLON.ordinal()] = 35;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.SEPARATOR.ordinal()] = 78;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.SHIFT.ordinal()] = 6;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.SHORTCUT.ordinal()] = 224;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.SLASH.ordinal()] = 24;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.SOFTKEY_0.ordinal()] = 189;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.SOFTKEY_1.ordinal()] = 190;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.SOFTKEY_2.ordinal()] = 191;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.SOFTKEY_3.ordinal()] = 192;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.SOFTKEY_4.ordinal()] = 193;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.SOFTKEY_5.ordinal()] = 194;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.SOFTKEY_6.ordinal()] = 195;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.SOFTKEY_7.ordinal()] = 196;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.SOFTKEY_8.ordinal()] = 197;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.SOFTKEY_9.ordinal()] = 198;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.SPACE.ordinal()] = 12;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.STAR.ordinal()] = 203;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.STOP.ordinal()] = 184;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.SUBTRACT.ordinal()] = 79;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.T.ordinal()] = 56;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.TAB.ordinal()] = 3;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.TRACK_NEXT.ordinal()] = 217;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.TRACK_PREV.ordinal()] = 216;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.U.ordinal()] = 57;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                // UNDEFINED also gets a number of its own here, 188, which falls into no case, so
                // events without a recognised key do nothing in the switch.
                index[KeyCode.UNDEFINED.ordinal()] = 188;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.UNDERSCORE.ordinal()] = 153;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.UNDO.ordinal()] = 180;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.UP.ordinal()] = 18;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.V.ordinal()] = 58;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.VOLUME_DOWN.ordinal()] = 221;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.VOLUME_UP.ordinal()] = 220;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.W.ordinal()] = 59;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.WINDOWS.ordinal()] = 154;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.X.ordinal()] = 60;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.Y.ordinal()] = 61;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                index[KeyCode.Z.ordinal()] = 62;
            } catch (NoSuchFieldError ignored) {
            }

            // The filled array is stored only after every entry is set. The method is not
            // synchronized, so two threads entering together could each build an array with the
            // same contents, and the field would keep the one written last.
            keyCodeIndex = index;
            // Returns the local array just built instead of reading the static field back.
            return index;
        }
    }

}
