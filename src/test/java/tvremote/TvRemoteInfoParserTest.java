package tvremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drariro.tvremote.api.TvRemoteInfo;
import com.miui.circulate.log.Logger2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** TV state messages: a remote-control reply, or type-length-value entries read by message type. */
public class TvRemoteInfoParserTest {

    @Before
    public void muteLogs() {
        // Logging goes to android.util.Log, which has no runtime on a plain JVM.
        Logger2.setEnabled(false);
    }

    @After
    public void unmuteLogs() {
        Logger2.setEnabled(true);
    }

    private static TvRemoteInfo parse(String type, int... values) {
        byte[] payload = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            payload[i] = (byte) values[i];
        }
        return TvRemoteInfoParser.parsePayload("tv1", "wlan", "p2p", "ip", "TV", payload, type);
    }

    @Test
    public void tvStateEntriesSetTheirFields() {
        TvRemoteInfo info = parse("get_tv_state",
                1, 1, 1,        // supports PIP
                2, 1, 0,        // PIP state 0
                3, 2, 1, 9,     // supports note; only the first value byte counts
                4, 1, 1,        // note changed (get_tv_state only)
                5, 1, 2,        // screen state
                7, 1, 5,        // unknown type: skipped
                9, 1, 3,        // switch action
                11, 1, 1);      // supports lyra remote control
        assertEquals("tv1", info.getId());
        assertTrue(info.isSupportPIP());
        assertTrue(info.isStateOfPIPChange());
        assertEquals(0, info.getStateOfPIP());
        assertTrue(info.isSupportNote());
        assertTrue(info.isNoteChange());
        assertFalse(info.isMessageOfNoteChange());
        assertEquals(2, info.getStateOfScreen());
        assertEquals(3, info.getSwitchAction());
        assertEquals(1, info.getSupportLyraRC());
    }

    @Test
    public void typeFourIsTheNoteTextInAGetTvResponse() {
        TvRemoteInfo info = parse("get_tv_response", 4, 4, 'n', 'o', 't', 'e', 1, 1, 0);
        assertEquals("note", info.getMessageOfNote());
        assertFalse(info.isSupportPIP());
        assertTrue(info.isSupportPIPChange());
    }

    @Test
    public void setAndAuthorityRepliesReadOnlyTheirOwnTypes() {
        TvRemoteInfo set = parse("set_tv_response", 1, 1, 1, 4, 1, 6);
        assertEquals(6, set.getSetCode());
        assertFalse(set.isSupportPIPChange());

        TvRemoteInfo auth = parse("check_code_ret", 5, 1, 1, 6, 1, 2);
        assertEquals(2, auth.getAuthorityCode());
        assertFalse(auth.isStateOfScreenChange());
        assertEquals(-1, auth.getSetCode());
    }

    @Test
    public void remoteControlReplySkipsTheLeadingByte() {
        assertEquals("ok", parse("remote_control_response", 9, 'o', 'k').getMessageOfRC());
    }

    @Test
    public void truncatedEntryKeepsTheFieldsParsedBeforeIt() {
        TvRemoteInfo info = parse("get_tv_state", 1, 1, 1, 5, 4, 2);
        assertTrue(info.isSupportPIP());
        assertFalse(info.isStateOfScreenChange());
        assertEquals("ip", info.getIp());
    }
}
