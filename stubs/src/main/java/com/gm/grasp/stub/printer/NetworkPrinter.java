// Stand-in for the store's network (ESC/POS, TCP) receipt printer: listens on a port of 127.0.0.1 and writes each
// print job (one TCP connection) to a folder, as raw bytes (job-NNN.bin) and as readable text (job-NNN.txt).
package com.gm.grasp.stub.printer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The text rendering decodes the bytes as GBK and leaves out the ESC/POS commands that the app's printer code
 * (print/printer/NormalPrinter) sends (ESC @, FS &amp;, ESC a, ESC E, GS !, FS !, GS V, GS ( k) and the other common
 * ones. A QR code stored with GS ( k shows as a line "[QR:content]".
 * Start with {@link #start(int, File)} (port 0 = any free port) or
 * {@code java -cp stubs.jar com.gm.grasp.stub.printer.NetworkPrinter PORT FOLDER}.
 */
public class NetworkPrinter {

    private static final Charset GBK = Charset.forName("GBK");
    private static final int ESC = 0x1B;
    private static final int FS = 0x1C;
    private static final int GS = 0x1D;
    private static final int DLE = 0x10;

    private final ServerSocket serverSocket;
    private final File folder;
    private int jobCount;

    private NetworkPrinter(int port, File folder) throws IOException {
        this.folder = folder;
        folder.mkdirs();
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this::acceptJobs, "network-printer-" + getPort());
        thread.setDaemon(true);
        thread.start();
    }

    public static NetworkPrinter start(int port, File folder) throws IOException {
        return new NetworkPrinter(port, folder);
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void stop() throws IOException {
        serverSocket.close();
    }

    private void acceptJobs() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Thread thread = new Thread(() -> receiveJob(socket), "network-printer-job");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                if (!serverSocket.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** Reads one job until the app closes the connection; jobs are numbered in the order they end. */
    private void receiveJob(Socket socket) {
        try (Socket s = socket) {
            byte[] job = readAll(s.getInputStream());
            if (job.length > 0) {
                save(job);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    /** The .bin first, then the .txt, each written whole under a temporary name and renamed. */
    private synchronized void save(byte[] job) throws IOException {
        jobCount++;
        String name = String.format("job-%03d", jobCount);
        write(new File(folder, name + ".bin"), job);
        write(new File(folder, name + ".txt"), render(job).getBytes(GBK));
    }

    private static void write(File file, byte[] bytes) throws IOException {
        File tmp = new File(file.getPath() + ".tmp");
        Files.write(tmp.toPath(), bytes);
        Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** The job's text: the ESC/POS commands left out, the rest decoded as GBK. */
    public static String render(byte[] job) {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        int i = 0;
        while (i < job.length) {
            int b = job[i] & 0xFF;
            int next = i + 1 < job.length ? job[i + 1] & 0xFF : -1;
            if (b == ESC) {
                i += escLength(job, i, next);
            } else if (b == FS) {
                i += next == '!' || next == 'C' || next == 'W' || next == '-' ? 3 : next == 'p' ? 4 : 2;
            } else if (b == GS) {
                i += gsLength(job, i, next, text);
            } else if (b == DLE) {
                i += next == 0x14 ? 5 : 3;
            } else if (b == '\n' || b == '\t' || b >= 0x20) {
                text.write(b);
                // a GBK lead byte takes its trail byte with it, so a trail byte is never read as a command
                if (b >= 0x81 && b <= 0xFE && i + 1 < job.length) {
                    text.write(job[i + 1]);
                    i++;
                }
                i++;
            } else {
                i++;
            }
        }
        return new String(text.toByteArray(), GBK);
    }

    private static int escLength(byte[] job, int i, int next) {
        switch (next) {
            case '@':
            case '2':
            case '<':
                return 2;
            case 'p':
                return 5;
            case 'B':
                return 4;
            case '*': {
                int m = byteAt(job, i + 2);
                int dots = byteAt(job, i + 3) + byteAt(job, i + 4) * 256;
                return 5 + dots * (m == 0 || m == 1 ? 1 : 3);
            }
            case 'D': {
                int j = i + 2;
                while (j < job.length && job[j] != 0) {
                    j++;
                }
                return j + 1 - i;
            }
            default:
                return 3;
        }
    }

    private static int gsLength(byte[] job, int i, int next, ByteArrayOutputStream text) {
        switch (next) {
            case 'V': {
                int m = byteAt(job, i + 2);
                return m == 0 || m == 1 || m == 48 || m == 49 ? 3 : 4;
            }
            case '(': {
                int length = byteAt(job, i + 3) + byteAt(job, i + 4) * 256;
                // GS ( k pL pH 49 80 48 d1...dk: store the QR code's data
                if (byteAt(job, i + 2) == 'k' && byteAt(job, i + 5) == 49 && byteAt(job, i + 6) == 80 && length >= 3) {
                    text.write('[');
                    text.write('Q');
                    text.write('R');
                    text.write(':');
                    text.write(job, Math.min(i + 8, job.length), Math.max(0, Math.min(length - 3, job.length - i - 8)));
                    text.write(']');
                    text.write('\n');
                }
                return 5 + length;
            }
            case 'v': {
                int width = byteAt(job, i + 4) + byteAt(job, i + 5) * 256;
                int height = byteAt(job, i + 6) + byteAt(job, i + 7) * 256;
                return 8 + width * height;
            }
            case 'k': {
                int m = byteAt(job, i + 2);
                if (m <= 6) {
                    int j = i + 3;
                    while (j < job.length && job[j] != 0) {
                        j++;
                    }
                    return j + 1 - i;
                }
                return 4 + byteAt(job, i + 3);
            }
            case 'L':
            case 'W':
                return 4;
            default:
                return 3;
        }
    }

    private static int byteAt(byte[] job, int i) {
        return i < job.length ? job[i] & 0xFF : 0;
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: NetworkPrinter PORT FOLDER");
            System.exit(2);
        }
        NetworkPrinter printer = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("NetworkPrinter listening on 127.0.0.1:" + printer.getPort() + ", jobs in " + args[1]);
        while (true) {
            try {
                Thread.sleep(Long.MAX_VALUE);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
