/*
 * Unit tests for several protocol pieces, each feeding known text or bytes and checking the exact
 * output. They cover a syslog sender over a loopback UDP socket, a service client's conversion,
 * DataChunk serialization and reading, ValueHolder parsing of tag, length and value bytes, and
 * gzip through StreamCopyTask.
 */
package FennoTro;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

class ProtocolComponentsTest {

    private static String receive(DatagramSocket receiver) throws Exception {
        // A 2048-byte buffer: receive truncates any longer datagram, and only getLength bytes are
        // decoded.
        DatagramPacket p = new DatagramPacket(new byte[2048], 2048);
        receiver.receive(p);
        return new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
    }

    @Test
    void syslogSenderSendsOverLoopbackAndForwardsVerify() throws Exception {
        boolean[] seen = new boolean[2]; // [0] onVerify, [1] onAccept
        SyslogSender sender = new SyslogSender(new SyslogListener() {
            @Override
            public void onVerify(String a, int p, byte[] c, String s, String i, String st, boolean[] ok) {
                seen[0] = true;
            }

            @Override
            public void onAccept(String a, int p, byte[] c, String s, String i, String st, boolean[] ok) {
                seen[1] = true;
            }
        });
        // Port 0 picks a free port; the 5 s timeout turns a lost packet into a test failure
        // instead of a hang.
        try (DatagramSocket receiver = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            receiver.setSoTimeout(5000);
            // Reflection reads the private socket field so that the socket can be aimed at this
            // receiver.
            Field field = SyslogSender.class.getDeclaredField("socket");
            field.setAccessible(true);
            SyslogSocket socket = (SyslogSocket) field.get(sender);
            socket.setRemoteHost("127.0.0.1");
            socket.setRemotePort(receiver.getLocalPort());

            sender.sendRaw("<13>raw line");
            assertEquals("<13>raw line", receive(receiver));
            // The arguments are priority, message, app and host, and the packet must read
            // "<14>host1 app: started".
            sender.sendPacket(14, "started", "app", "host1");
            assertEquals("<14>host1 app: started", receive(receiver));
        }
        // convertText adds <13> only to text that lacks a <n> prefix.
        assertEquals("<13>plain", sender.convertText("plain"));
        assertEquals("<34>kept", sender.convertText("<34>kept"));

        // The sender must forward onVerify to its listener's onVerify only, leaving onAccept
        // unseen.
        sender.onVerify("127.0.0.1", 6514, new byte[0], "CN=a", "CN=b", "ok", new boolean[1]);
        assertTrue(seen[0]);
        assertFalse(seen[1]);
    }

    @Test
    void serviceClientConvertsThroughEngine() {
        ServiceClient client = new ServiceClient();
        assertEquals("abc", client.convert("abc"));
        // Null input must surface as ComponentRuntimeException.
        assertThrows(ComponentRuntimeException.class, () -> client.convert(null));
    }

    @Test
    void dataChunkRoundTrip() {
        byte[] payload = {1, 2, 3, (byte) 0xFF};
        byte[] bytes = new DataChunk(7, payload).serialize();
        // Expected layout: type 7 as four big-endian bytes, payload length 4 the same way, then
        // the payload.
        assertArrayEquals(new byte[] {0, 0, 0, 7, 0, 0, 0, 4, 1, 2, 3, (byte) 0xFF}, bytes);
        DataChunk back = new DataChunk(new ByteReader(bytes));
        assertEquals(7, back.type);
        assertArrayEquals(payload, back.payload);
    }

    @Test
    void valueHolderParsesSingleValueOrEntryList() {
        ValueHolder single = new ValueHolder();
        // Tag 0xA0, length 3 and three bytes must land whole in singleEntry, leaving tagEntries
        // null.
        single.parse(new TagReader(new byte[] {(byte) 0xA0, 3, 0x02, 1, 5}));
        assertEquals(160, single.singleEntry.tag);
        assertArrayEquals(new byte[] {0x02, 1, 5}, single.singleEntry.value);
        assertNull(single.tagEntries);

        ValueHolder list = new ValueHolder();
        // Two elements back to back, tag 0x02 length 1 value 5 and then tag 0x04 length 2 "hi",
        // must fill tagEntries instead.
        list.parse(new TagReader(new byte[] {0x02, 1, 5, 0x04, 2, 'h', 'i'}));
        assertNull(list.singleEntry);
        assertEquals(2, list.tagEntries.size());
        assertEquals(0x02, list.tagEntries.get(0).tag);
        assertArrayEquals(new byte[] {5}, list.tagEntries.get(0).value);
        assertEquals(0x04, list.tagEntries.get(1).tag);
        assertArrayEquals(new byte[] {'h', 'i'}, list.tagEntries.get(1).value);
    }

    /**
     * Connects the task's stream 0 to memory on both sides and runs the task on this thread.
     */
    private static byte[] runTask(StreamTask task, byte[] input) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        task.setInput(0, new ByteArrayInputStream(input));
        task.setOutput(0, out);
        task.run();
        return out.toByteArray();
    }

    @Test
    void streamCopyTaskGzipRoundTrip() throws Exception {
        // 100 KiB of a repeating 97-byte pattern: true must compress it below a tenth of its size,
        // and false must restore it exactly.
        byte[] data = new byte[100 * 1024];
        for (int i = 0; i < data.length; i++)
            data[i] = (byte) (i % 97);
        byte[] packed = runTask(new StreamCopyTask(true), data);
        assertTrue(packed.length < data.length / 10);
        assertArrayEquals(data, runTask(new StreamCopyTask(false), packed));
    }

}
