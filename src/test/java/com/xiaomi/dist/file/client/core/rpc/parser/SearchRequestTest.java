package com.xiaomi.dist.file.client.core.rpc.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.xiaomi.dist.file.client.common.model.SmbFile;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Remote file search: the server's JSON answer reaches the calling app as SmbFiles; cursors
 * without extra or without a usable path are dropped, and the pending request is released.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchRequestTest {

    @Test
    public void serverResultReachesTheCallerAsFiles() {
        List<Bundle> answers = new ArrayList<>();
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                answers.add(resultData);
            }
        };
        SearchRequest request = new SearchRequest("req-1", receiver);
        ChannelRequestStore.getInstance().addRequest("req-1", request);

        request.onResponse("{\"code\":0,\"search_result\":{\"cursor\":["
                + "{\"relevant_score\":0.5,\"extra\":{\"fileAbsolutePath\":\"/sdcard/Docs/plan.pdf\","
                + "\"size\":2048,\"title\":\"plan\",\"timestamp\":1700000000,\"file_type\":\"pdf\"}},"
                + "{\"relevant_score\":0.4},"
                + "{\"extra\":{\"title\":\"no path\"}}]}}");

        assertEquals(1, answers.size());
        ArrayList<SmbFile> files = answers.get(0).getParcelableArrayList("data");
        assertEquals(1, files.size());
        SmbFile file = files.get(0);
        assertEquals("/sdcard/Docs/plan.pdf", file.getPath());
        assertEquals("plan.pdf", file.getDisplayName());
        assertEquals("plan", file.getTitle());
        assertEquals(2048, file.getFileSize());
        assertEquals(1700000000L, file.getLastWriteTime());
        assertNull(ChannelRequestStore.getInstance().getRequest("req-1"));

        // An unreadable answer still answers, with no files.
        new SearchRequest("req-2", receiver).onResponse("not json");
        assertEquals(0, answers.get(1).getParcelableArrayList("data").size());
    }
}
