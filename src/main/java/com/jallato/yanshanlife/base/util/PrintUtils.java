package com.jallato.yanshanlife.base.util;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * ESC/POS receipt writing for a 58 mm printer (32 half-width columns per line). Text is sent in
 * GBK, in which a Chinese character takes two columns. A line ends with "\n" in the text.
 */
public class PrintUtils {

    private static final Charset GBK = Charset.forName("GBK");

    /**
     * Columns of one line.
     */
    private static final int LINE_WIDTH = 32;
    /**
     * Columns of the left and middle parts in printThreeData; the right part takes the rest.
     */
    private static final int LEFT_WIDTH = 16;
    private static final int MIDDLE_WIDTH = 8;

    /**
     * ESC @: initialise the printer.
     */
    public static final byte[] RESET = {0x1b, 0x40};
    /**
     * ESC a n: alignment.
     */
    public static final byte[] ALIGN_LEFT = {0x1b, 0x61, 0x00};
    public static final byte[] ALIGN_CENTER = {0x1b, 0x61, 0x01};
    /**
     * ESC E n: emphasis on or off.
     */
    public static final byte[] BOLD = {0x1b, 0x45, 0x01};
    public static final byte[] BOLD_CANCEL = {0x1b, 0x45, 0x00};
    /**
     * GS ! n: character size.
     */
    public static final byte[] DOUBLE_HEIGHT_WIDTH = {0x1d, 0x21, 0x11};
    public static final byte[] NORMAL = {0x1d, 0x21, 0x00};
    /**
     * ESC M 1: the smaller font B.
     */
    public static final byte[] SMALL = {0x1b, 0x4d, 0x01};

    private static OutputStream outputStream;

    public static void setOutputStream(OutputStream stream) {
        outputStream = stream;
    }

    public static OutputStream getOutputStream() {
        return outputStream;
    }

    public static void selectCommand(byte[] command) throws IOException {
        outputStream.write(command);
        outputStream.flush();
    }

    public static void printText(String text) throws IOException {
        outputStream.write(text.getBytes(GBK));
        outputStream.flush();
    }

    /**
     * Left text at the start of the line and right text at its end. A line break at the end of
     * right is kept and not counted.
     */
    public static String printTwoData(String left, String right) {
        int space = LINE_WIDTH - width(left) - width(right);
        return left + spaces(Math.max(space, 1)) + right;
    }

    /**
     * Three columns: left (cut to fit), middle, and right aligned to the end of the line.
     */
    public static String printThreeData(String left, String middle, String right) {
        String l = cut(left, LEFT_WIDTH - 1);
        StringBuilder sb = new StringBuilder(l);
        sb.append(spaces(LEFT_WIDTH - width(l)));
        sb.append(middle);
        int space = LINE_WIDTH - LEFT_WIDTH - width(middle) - width(right);
        sb.append(spaces(Math.max(space, 1)));
        sb.append(right);
        return sb.toString();
    }

    /**
     * Printed columns of text: two for a GBK double-byte character, none for a line break.
     */
    private static int width(String text) {
        if (text == null) {
            return 0;
        }
        int w = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n' || c == '\r') {
                continue;
            }
            w += String.valueOf(c).getBytes(GBK).length;
        }
        return w;
    }

    private static String cut(String text, int max) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int w = 0;
        for (int i = 0; i < text.length(); i++) {
            int cw = width(String.valueOf(text.charAt(i)));
            if (w + cw > max) {
                break;
            }
            sb.append(text.charAt(i));
            w += cw;
        }
        return sb.toString();
    }

    private static String spaces(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(' ');
        }
        return sb.toString();
    }
}
