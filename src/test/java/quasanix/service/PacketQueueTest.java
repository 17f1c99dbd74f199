package quasanix.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The remote-control client queues outgoing packets; its socket thread polls them every 100 ms. */
public class PacketQueueTest {

    @Test
    public void packetsLeaveInOrderAsCopiesOfTheCallersBuffer() {
        PacketQueue queue = new PacketQueue(4);
        byte[] buf = {1, 2, 3};
        assertEquals(0, queue.enqueue((byte) 9, buf, 1));
        buf[0] = 7;
        assertEquals(0, queue.enqueue((byte) 2, buf, 1));

        Packet2 first = queue.dequeue(100);
        assertEquals(9, first.kind);
        assertArrayEquals(new byte[] {1, 2, 3}, first.data);
        Packet2 second = queue.dequeue(100);
        assertEquals(2, second.kind);
        assertArrayEquals(new byte[] {7, 2, 3}, second.data);
    }

    @Test
    public void pollTimesOutWithNullWhenEmptyOrCleared() {
        PacketQueue queue = new PacketQueue(2);
        assertNull(queue.dequeue(10));
        queue.enqueue((byte) 5, new byte[] {1}, 1);
        queue.clear();
        assertNull(queue.dequeue(10));
    }
}
