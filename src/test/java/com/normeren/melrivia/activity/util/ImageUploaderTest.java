/*
 * Checks that ImageUploader.uploadPath, run against a StubServer started fresh for each test,
 * reports its outcome through an UploadListener. The listener writes each callback except progress
 * as a string into calls. settle pumps the main looper until the first entry appears, so the
 * assertions read calls only after the asynchronous upload has ended. setUp writes a 3000-byte
 * patterned picture into the cache directory. Each test stores a session token string in
 * preferences, uploads, and on success fetches the returned key back from the server to compare
 * bytes.
 */
package com.normeren.melrivia.activity.util;

import android.content.Context;
import android.os.Looper;

import com.brivinex.wisdom.activity.qiakr_lib_manager.common.upload.UploadListener;
import com.brivinex.wisdom.activity.qiakr_lib_manager.constants.Constants;
import com.normeren.melrivia.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An image picked in goods release or certification is uploaded through ImageUploader. */
@RunWith(RobolectricTestRunner.class)
public class ImageUploaderTest {
    private StubServer server;
    private Context context;
    /**
     * An ordered log of callbacks. settle stops waiting as soon as it holds anything, so a test
     * clears it before each further upload, or settle would return at once on the old entry.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * onSuccess records "success <key> <extra>", and the tests split that on spaces: index 1 is
     * the stored key and index 2 the extra passed to uploadPath.
     */
    private final UploadListener listener = new UploadListener() {
        @Override
        public void onRetry(String filename, String key) {
            calls.add("retry");
        }

        // Progress is not logged, so calls holds only retry, success and failure, in the order
        // they arrive.
        @Override
        public void onProgress(String filename, String key, int percent) {
        }

        @Override
        public void onSuccess(String filename, String key, String extra) {
            calls.add("success " + key + " " + extra);
        }

        @Override
        public void onFailure(String filename, String key, String response) {
            calls.add("failure");
        }
    };
    private File picture;
    /**
     * setUp fills this with i*7 cut to a byte, for example i = 37 gives 259, stored as 3. This
     * makes any shifted, truncated or reordered upload fail the byte comparison.
     */
    private final byte[] bytes = new byte[3000];

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        context = RuntimeEnvironment.getApplication();
        PreferenceUtil.putLong(context, Constants.PrefKeys.LAST_TOKEN_UPDATE, 0);
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i * 7);
        // The file is named .jpg but holds the raw pattern rather than a real JPEG, and the
        // exact-bytes check expects it to be uploaded unchanged.
        picture = new File(context.getCacheDir(), "licence.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(bytes);
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void signedInUploadStoresTheBytesUnderTheKeyItHandsBack() throws Exception {
        // Signs in on the stub server and stores the session token under the "token" preference
        // before uploading.
        StubServer.Account account = server.signIn(new StubServer.Account("13800000000"));
        PreferenceUtil.putString(context, "token", account.token);

        new ImageUploader().uploadPath(context, 0, picture.getPath(), listener, "avatar");
        settle();

        // Exactly one entry means success came with no retry or failure before it.
        assertEquals(1, calls.size());
        String[] success = calls.get(0).split(" ");
        assertEquals("success", success[0]);
        assertEquals("avatar", success[2]);
        // Fetching baseUrl/key must give back the very bytes written in setUp, which shows the key
        // names the stored object.
        assertArrayEquals(bytes, fetch(server.baseUrl() + "/" + success[1]));
    }

    @Test
    public void aCachedTokenTheHostNoLongerTakesIsFetchedAfreshOnTheRetry() throws Exception {
        PreferenceUtil.putString(context, "token", server.signIn(new StubServer.Account("13800000000")).token);
        new ImageUploader().uploadPath(context, 0, picture.getPath(), listener, "avatar");
        settle();
        // This first upload succeeds against the first server, so whatever upload credential it
        // obtained is now held from a server that is about to go away.
        assertTrue(calls.get(0).startsWith("success"));

        // The server restarts within the hour and knows none of the tokens it handed out before.
        server.stop();
        // The new server signs in afresh, so the session token is valid but any credential cached
        // from the old server is not.
        server = StubServer.start();
        PreferenceUtil.putString(context, "token", server.signIn(new StubServer.Account("13800000000")).token);
        calls.clear();
        new ImageUploader().uploadPath(context, 0, picture.getPath(), listener, "avatar");
        settle();
        // The test expects only "retry" from this attempt. settle's final idle also delivers
        // anything already queued after it, so a late success or failure here would fail the
        // equality.
        assertEquals(Arrays.asList("retry"), calls);

        calls.clear();
        // The next upload is expected to succeed against the new server and store the same bytes.
        new ImageUploader().uploadPath(context, 0, picture.getPath(), listener, "avatar");
        settle();
        String[] success = calls.get(0).split(" ");
        assertEquals("success", success[0]);
        assertArrayEquals(bytes, fetch(server.baseUrl() + "/" + success[1]));
    }

    @Test
    public void uploadIsRefusedWithoutASession() throws Exception {
        // "stale" was never issued by this server, so there is no session, and the test expects a
        // single failure with no retry.
        PreferenceUtil.putString(context, "token", "stale");
        new ImageUploader().uploadPath(context, 0, picture.getPath(), listener, "add_goods");
        settle();
        assertEquals(Arrays.asList("failure"), calls);
    }

    /**
     * Polls for up to 20 s, about 1000 rounds of 20 ms. Each round runs the main looper's queued
     * work, where callbacks may be posted, and sleeps so background threads can progress. The
     * extra idle after the loop flushes callbacks posted alongside the first one.
     */
    private void settle() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20_000;
        while (calls.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Asserts HTTP 200, then reads 4 KB at a time until read returns -1, and returns the whole
     * body.
     */
    private static byte[] fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }
}
