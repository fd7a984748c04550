/*
 * Drives an ESC/POS receipt printer over a TCP socket or a Bluetooth RFCOMM socket. Printing calls
 * only append bytes to an in-memory buffer and track the current text size and whether the current
 * line has content. flush opens the connection when needed, sends the buffer, and clears it once
 * the send succeeds. Column and alignment layouts pad with spaces by display width, so they rely
 * on textSize matching what setTextSize last sent. Printers from createAsync report through their
 * PrinterListener; printers from create report failures only as IOExceptions from flush.
 */
package com.gm.grasp.pos.print.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.gm.grasp.pos.manager.BLEManager;
import com.gm.grasp.pos.print.Printer;
import com.gm.grasp.pos.print.PrinterListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * ESC/POS 小票打印机：网口打印机走 TCP，蓝牙打印机走 RFCOMM (串口协议)。
 * Text is GBK encoded; a line holds 32 (58mm) or 48 (80mm) characters, a Chinese character counts
 * as two. Everything is collected in a buffer and sent by flush(); the connection is opened by
 * createAsync, or by the first flush for a printer from create.
 */
public class NormalPrinter implements Printer {

    private static final Charset GBK = Charset.forName("GBK");
    private static final int CONNECT_TIMEOUT = 5000;
    /**
     * Prefix bytes of the ESC/POS command families used below: ESC for style, alignment and init;
     * FS for Chinese character mode; GS for size, QR code and cut.
     */
    private static final byte ESC = 0x1B;
    private static final byte FS = 0x1C;
    private static final byte GS = 0x1D;

    //打印机连接失败
    public static final int STATUS_CONNECT_FAIL = -200;
    //打印成功 / 打印失败
    public static final int RESULT_SUCCESS = 201;
    public static final int RESULT_FAIL = -201;

    private final String ip;
    private final int port;
    private final String bleAddress;
    /**
     * Not final because connect looks the device up from bleAddress when only an address was
     * given. The looked-up device is reused on any later connect.
     */
    private BluetoothDevice bluetoothDevice;
    private final boolean is80mm;
    private final PrinterListener listener;

    /**
     * Holds every command until flush. It is cleared only after a successful send, so after a
     * failed flush the same bytes stay queued and the next flush sends them again.
     */
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    /**
     * Mirrors the size last sent by setTextSize, so lineWidth can shrink the characters per line
     * at double size.
     */
    private int textSize = 1;
    //当前行是否已有内容
    private boolean lineStarted;

    /**
     * Only one socket is used per printer: socket for TCP, bluetoothSocket for Bluetooth. out is
     * the stream of whichever is open, and null when not connected.
     */
    private Socket socket;
    private BluetoothSocket bluetoothSocket;
    private OutputStream out;

    private NormalPrinter(String ip, int port, String bleAddress, BluetoothDevice bluetoothDevice,
                          boolean is80mm, PrinterListener listener) {
        this.ip = ip;
        this.port = port;
        this.bleAddress = bleAddress;
        this.bluetoothDevice = bluetoothDevice;
        this.is80mm = is80mm;
        this.listener = listener;
    }

    /**
     * 网口打印机，连接在第一次 flush 时建立，连接或发送失败时 flush 抛出 IOException
     */
    public static NormalPrinter create(String ip, int port, boolean is80mm) {
        return new NormalPrinter(ip, port, null, null, is80mm, null);
    }

    /**
     * 蓝牙打印机（已配对设备的地址），连接在第一次 flush 时建立
     */
    public static NormalPrinter create(String bleAddress, boolean is80mm) {
        return new NormalPrinter(null, 0, bleAddress, null, is80mm, null);
    }

    public static void createAsync(String ip, int port, boolean is80mm, PrinterListener listener) {
        connectAsync(new NormalPrinter(ip, port, null, null, is80mm, listener));
    }

    public static void createAsync(String bleAddress, boolean is80mm, PrinterListener listener) {
        connectAsync(new NormalPrinter(null, 0, bleAddress, null, is80mm, listener));
    }

    public static void createAsync(BluetoothDevice bluetoothDevice, boolean is80mm, PrinterListener listener) {
        connectAsync(new NormalPrinter(null, 0, null, bluetoothDevice, is80mm, listener));
    }

    /**
     * Connects on a new thread, then hands the printer to onPrinterCallback on that thread, or
     * reports -200 through onStatusChange when the printer cannot be reached.
     */
    private static void connectAsync(final NormalPrinter printer) {
        // Connect outcomes are reported on this new thread, not the caller's. A partly opened
        // socket is released before the failure is reported.
        new Thread(() -> {
            try {
                printer.connect();
            } catch (IOException e) {
                e.printStackTrace();
                printer.closeQuietly();
                printer.listener.onStatusChange(STATUS_CONNECT_FAIL, "打印机连接失败");
                return;
            }
            printer.listener.onPrinterCallback(printer);
        }).start();
    }

    private void connect() throws IOException {
        // An open stream means the printer is connected, so repeated flushes reuse one connection;
        // close sets out to null to force a new connect.
        if (out != null) {
            return;
        }
        // IllegalArgumentException and SecurityException are wrapped as IOException because
        // connectAsync and flush catch only IOException. Unwrapped, a bad address or a missing
        // permission would escape the connect thread or the listener reporting in flush.
        try {
            if (ip != null) {
                socket = new Socket();
                // The 5000 ms CONNECT_TIMEOUT limits only this TCP connect; the Bluetooth connect
                // below gets no timeout here.
                socket.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT);
                out = socket.getOutputStream();
            } else {
                if (bluetoothDevice == null) {
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    if (adapter == null) {
                        throw new IOException("设备不支持蓝牙");
                    }
                    bluetoothDevice = adapter.getRemoteDevice(bleAddress);
                }
                // The RFCOMM socket uses the UUID from BLEManager, without link authentication or
                // encryption.
                bluetoothSocket = bluetoothDevice.createInsecureRfcommSocketToServiceRecord(BLEManager.MY_UUID);
                bluetoothSocket.connect();
                out = bluetoothSocket.getOutputStream();
            }
        } catch (IllegalArgumentException | SecurityException e) {
            // 蓝牙地址无效或没有蓝牙权限
            throw new IOException(e);
        }
    }

    private int lineWidth() {
        // Normal-size characters per line divided by textSize. Size 1 gives 32 or 48, size 2 gives
        // 16 or 24, so setTextSize must receive 1 or more.
        return (is80mm ? 48 : 32) / textSize;
    }

    private void write(byte... bytes) {
        buffer.write(bytes, 0, bytes.length);
    }

    private void writeText(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        write(text.getBytes(GBK));
        // Text ending in a newline leaves the cursor at a line start; any other non-empty text
        // marks the line as started. printQrCode and feedPaperCutPartial check this flag to decide
        // whether to end the line first.
        lineStarted = !text.endsWith("\n");
    }

    /**
     * 显示宽度，中文等双字节字符占两格
     */
    private static int width(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            width += charWidth(text.charAt(i));
        }
        return width;
    }

    private static int charWidth(char c) {
        // ASCII counts as 1. Other characters count as their GBK byte length, which is 2 for
        // Chinese. A character GBK cannot encode becomes one replacement byte and counts as 1.
        return c < 0x80 ? 1 : String.valueOf(c).getBytes(GBK).length;
    }

    private static String repeat(char c, int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append(c);
        }
        return builder.toString();
    }

    private static String nonNull(String text) {
        return text == null ? "" : text;
    }

    @Override
    public void printLine(String text) {
        // No printLine variant adds a newline; the caller ends the line with printLineFeed.
        writeText(nonNull(text));
    }

    @Override
    public void printLine(String left, String right) {
        left = nonNull(left);
        right = nonNull(right);
        // Example at 58 mm (32 columns): left "合计" (width 4) and right "12.50" (width 5) leave 23
        // spaces between them. When not even one space fits, the right text moves to its own
        // right-aligned line.
        int space = lineWidth() - width(left) - width(right);
        if (space < 1) {
            // 一行放不下时右侧内容另起一行靠右
            writeText(left + "\n" + repeat(' ', Math.max(0, lineWidth() - width(right))) + right);
        } else {
            writeText(left + repeat(' ', space) + right);
        }
    }

    @Override
    public void printLine(String text1, String text2, int weight1, int weight2, int align1, int align2) {
        printColumns(new String[]{text1, text2}, new int[]{weight1, weight2}, new int[]{align1, align2});
    }

    @Override
    public void printLine(String text1, String text2, String text3, int weight1, int weight2, int weight3,
                          int align1, int align2, int align3) {
        printColumns(new String[]{text1, text2, text3}, new int[]{weight1, weight2, weight3},
                new int[]{align1, align2, align3});
    }

    @Override
    public void printLine(String text1, String text2, String text3, String text4, int weight1, int weight2,
                          int weight3, int weight4, int align1, int align2, int align3, int align4) {
        printColumns(new String[]{text1, text2, text3, text4}, new int[]{weight1, weight2, weight3, weight4},
                new int[]{align1, align2, align3, align4});
    }

    /**
     * Splits the line among the columns by weight. A cell too wide for its column wraps onto
     * further lines within that column.
     */
    private void printColumns(String[] texts, int[] weights, int[] aligns) {
        int totalWeight = 0;
        for (int weight : weights) {
            totalWeight += weight;
        }
        int lineWidth = lineWidth();
        int[] widths = new int[texts.length];
        int used = 0;
        for (int i = 0; i < texts.length; i++) {
            // Each column gets its weighted share rounded down, and the last column takes the rest
            // so the widths fill the line. Example at 32 columns with weights 1, 1, 1: widths 10,
            // 10 and 12. The weights must sum to more than 0.
            widths[i] = i == texts.length - 1 ? lineWidth - used : lineWidth * weights[i] / totalWeight;
            used += widths[i];
        }
        String[][] cells = new String[texts.length][];
        int rows = 1;
        for (int i = 0; i < texts.length; i++) {
            cells[i] = wrap(nonNull(texts[i]), widths[i]);
            // wrap returns at least one line, so rows is at least 1. Columns with fewer lines get
            // empty cells on the later rows.
            rows = Math.max(rows, cells[i].length);
        }
        StringBuilder builder = new StringBuilder();
        for (int row = 0; row < rows; row++) {
            if (row > 0) {
                builder.append('\n');
            }
            for (int i = 0; i < texts.length; i++) {
                String cell = row < cells[i].length ? cells[i][row] : "";
                int pad = Math.max(0, widths[i] - width(cell));
                switch (aligns[i]) {
                    case 2:
                        // Centre puts the odd extra space on the right: a pad of 5 gives 2 spaces
                        // before and 3 after. Any alignment other than 2 or 3 falls back to left.
                        builder.append(repeat(' ', pad / 2)).append(cell).append(repeat(' ', pad - pad / 2));
                        break;
                    case 3:
                        builder.append(repeat(' ', pad)).append(cell);
                        break;
                    default:
                        builder.append(cell).append(repeat(' ', pad));
                        break;
                }
            }
        }
        writeText(builder.toString());
    }

    private static String[] wrap(String text, int width) {
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        int lineWidth = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int w = charWidth(c);
            // The line.length() check keeps at least one character per line. A character wider
            // than its column still goes out and overflows that column instead of causing an empty
            // line.
            if (lineWidth + w > width && line.length() > 0) {
                lines.add(line.toString());
                line.setLength(0);
                lineWidth = 0;
            }
            line.append(c);
            lineWidth += w;
        }
        lines.add(line.toString());
        return lines.toArray(new String[0]);
    }

    @Override
    public void printLineFeed() {
        write((byte) '\n');
        lineStarted = false;
    }

    @Override
    public void printCenterLine(String text) {
        text = nonNull(text);
        writeText(repeat(' ', Math.max(0, (lineWidth() - width(text)) / 2)) + text);
    }

    @Override
    public void printRightLine(String text) {
        text = nonNull(text);
        writeText(repeat(' ', Math.max(0, lineWidth() - width(text))) + text);
    }

    @Override
    public void printDottedLine() {
        writeText(repeat('-', lineWidth()));
    }

    @Override
    public void printStringDottedLine(String text) {
        text = nonNull(text);
        int dashes = Math.max(0, lineWidth() - width(text));
        writeText(repeat('-', dashes / 2) + text + repeat('-', dashes - dashes / 2));
    }

    /**
     * 居中打印二维码 (GS ( k, QR Code model 2)
     */
    @Override
    public void printQrCode(String content) {
        byte[] data = nonNull(content).getBytes(GBK);
        // 二维码指令只在行首生效，先打印当前行
        if (lineStarted) {
            printLineFeed();
        }
        // The QR length field counts the data plus the three bytes 49, 80, 48 that follow it,
        // written low byte then high byte. 20 bytes of data give 23, 0; 300 bytes give 47, 1.
        int length = data.length + 3;
        // ESC a 1 centres the symbol; the ESC a 0 at the end restores left alignment for later
        // text.
        write(ESC, (byte) 'a', (byte) 1);
        write(GS, (byte) '(', (byte) 'k', (byte) 4, (byte) 0, (byte) 49, (byte) 65, (byte) 50, (byte) 0);
        // The module size in dots, larger on 80 mm paper.
        write(GS, (byte) '(', (byte) 'k', (byte) 3, (byte) 0, (byte) 49, (byte) 67, (byte) (is80mm ? 8 : 6));
        write(GS, (byte) '(', (byte) 'k', (byte) 3, (byte) 0, (byte) 49, (byte) 69, (byte) 49);
        write(GS, (byte) '(', (byte) 'k', (byte) (length % 256), (byte) (length / 256), (byte) 49, (byte) 80, (byte) 48);
        write(data);
        // Function 81 prints the symbol stored by the previous command.
        write(GS, (byte) '(', (byte) 'k', (byte) 3, (byte) 0, (byte) 49, (byte) 81, (byte) 48);
        write(ESC, (byte) 'a', (byte) 0);
    }

    @Override
    public void setTextSize(int size) {
        textSize = size;
        // Size 1 gives 0x00 and size 2 gives 0x11: the same magnification in the width nibble and
        // the height nibble of GS !.
        int n = (size - 1) << 4 | (size - 1);
        write(GS, (byte) '!', (byte) n);
        // 汉字倍宽倍高
        write(FS, (byte) '!', (byte) (size > 1 ? 0x0C : 0));
    }

    @Override
    public void setTextStyle(int style) {
        write(ESC, (byte) 'E', (byte) (style == 2 ? 1 : 0));
    }

    @Override
    public void reset() {
        // ESC @ returns the printer to its default size, so textSize and lineStarted are reset
        // with it to keep the width math in step.
        textSize = 1;
        lineStarted = false;
        // 初始化，进入汉字模式
        write(ESC, (byte) '@');
        write(FS, (byte) '&');
    }

    @Override
    public void feedPaperCutPartial() {
        // Pending text is ended first so the cut follows a finished line.
        if (lineStarted) {
            printLineFeed();
        }
        // GS V 66 feeds the paper and then makes a partial cut, with 0 extra feed.
        write(GS, (byte) 'V', (byte) 66, (byte) 0);
    }

    /**
     * Sends the buffer. A printer from createAsync reports 201 or -201 through onPrintResult; a
     * printer from create throws the IOException instead.
     */
    @Override
    public void flush() throws IOException {
        try {
            connect();
            out.write(buffer.toByteArray());
            out.flush();
            buffer.reset();
        } catch (IOException e) {
            // Without a listener the error goes to the caller. With one it is only reported as
            // -201, and flush returns normally.
            if (listener == null) {
                throw e;
            }
            e.printStackTrace();
            listener.onPrintResult(RESULT_FAIL, "打印失败");
            return;
        }
        if (listener != null) {
            listener.onPrintResult(RESULT_SUCCESS, "打印成功");
        }
    }

    @Override
    public void close() throws IOException {
        // out is cleared before closing, so a later flush reconnects even if closing the stream
        // throws. The finally block still closes the sockets in that case.
        OutputStream stream = out;
        out = null;
        try {
            if (stream != null) {
                stream.close();
            }
        } finally {
            if (socket != null) {
                socket.close();
                socket = null;
            }
            if (bluetoothSocket != null) {
                bluetoothSocket.close();
                bluetoothSocket = null;
            }
        }
    }

    /**
     * Used after a failed connect, where an error from close would only hide the connect failure.
     */
    private void closeQuietly() {
        try {
            close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
