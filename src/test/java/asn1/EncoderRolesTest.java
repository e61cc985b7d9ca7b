package asn1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import collection.CompactMap;
import core.CoreComponent;
import defaults.DefaultsMarker;
import flagstore.ContentProviderFlags;
import messaging.InAppServiceConnection;
import messaging.RpcClient;
import okhttp3.internal.connection.RealConnectionPool;
import time.TimeSource;
import transport.DeliveryPriority;

@RunWith(RobolectricTestRunner.class)
public class EncoderRolesTest {
    public static class FlagProvider extends ContentProvider {
        static String[][] rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            if (rows == null) return null;
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : rows) cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void analyticsEventsBecomeBreadcrumbsAndClxLogs() throws Exception {
        Encoder receiver = new Encoder(8, new DefaultsMarker());
        Bundle params = new Bundle();
        params.putInt("value", 3);
        receiver.onEvent("dropped", params);
        List<String> crumbs = new ArrayList<>();
        receiver.register(crumbs::add);
        receiver.onEvent("purchase", params);
        assertEquals(Collections.singletonList("$A$:{\"name\":\"purchase\",\"parameters\":{\"value\":3}}"), crumbs);

        List<String> logged = new ArrayList<>();
        new Encoder((measurement.AnalyticsBridge) (origin, name, bundle) -> logged.add(origin + ":" + name + ":" + bundle.getInt("value")))
                .logEvent("purchase", params);
        assertEquals(Collections.singletonList("clx:purchase:3"), logged);
    }

    @Test
    public void flagsLoadFromTheProvider() {
        Robolectric.buildContentProvider(FlagProvider.class).create("flags");
        Encoder loader = new Encoder(new ContentProviderFlags(RuntimeEnvironment.getApplication().getContentResolver(),
                Uri.parse("content://flags/all")));
        FlagProvider.rows = null;
        assertEquals(Collections.emptyMap(), loader.load());
        FlagProvider.rows = new String[0][];
        assertEquals(Collections.emptyMap(), loader.load());
        FlagProvider.rows = new String[][]{{"a", "1"}, {"b", "2"}, {"a", "3"}};
        Map flags = (Map) loader.load();
        assertTrue(flags instanceof CompactMap);
        assertEquals(2, flags.size());
        assertEquals("3", flags.get("a"));
    }

    private static Object reply(Bundle bundle) {
        return new Encoder(new RpcClient()).then(new tasks.PendingTask() {
            @Override
            public <X extends Throwable> Object getResult(Class<X> failure) {
                return bundle;
            }
        });
    }

    private static Bundle bundle(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    @Test
    public void rpcRepliesBecomeTokensOrErrors() {
        assertEquals("tok", reply(bundle("registration_id", "tok")));
        assertEquals("old", reply(bundle("unregistered", "old")));
        assertEquals("INSTANCE_ID_RESET", assertThrows(IOException.class, () -> reply(bundle("error", "RST"))).getMessage());
        assertEquals("TOO_MANY", assertThrows(IOException.class, () -> reply(bundle("error", "TOO_MANY"))).getMessage());
        assertEquals("SERVICE_NOT_AVAILABLE", assertThrows(IOException.class, () -> reply(new Bundle())).getMessage());
        assertEquals("SERVICE_NOT_AVAILABLE", assertThrows(IOException.class, () -> reply(null)).getMessage());
    }

    @Test
    public void completionFinishesTheBindOrCancelsTheFuture() {
        InAppServiceConnection.PendingBind bind = new InAppServiceConnection.PendingBind();
        new Encoder(bind).onComplete(null);
        assertTrue(bind.done.isDone());
        ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        ScheduledFuture<?> future = executor.schedule(() -> { }, 1, TimeUnit.HOURS);
        new Encoder(future).onComplete(null);
        assertTrue(future.isCancelled());
        executor.shutdown();
    }

    @Test
    public void spreadCollectsEveryKindOfContainer() {
        Encoder spread = new Encoder(4);
        spread.add("a");
        spread.addSpread(new String[]{"b", "c"});
        spread.addSpread(Arrays.asList("d"));
        spread.addSpread((Iterable<String>) () -> Collections.singletonList("e").iterator());
        spread.addSpread(Collections.singletonList("f").iterator());
        spread.addSpread(null);
        assertEquals(Arrays.asList("a", "b", "c", "d", "e", "f"), spread.stream);
        assertEquals(6, spread.size());
        assertThrows(UnsupportedOperationException.class, () -> spread.addSpread("g"));
    }

    @Test
    public void schedulerConfigCoversEveryPriority() {
        TimeSource clock = new TimeSource() { };
        SchedulerConfig config = new Encoder((inject.InstanceProvider) () -> clock).get();
        assertSame(clock, config.getClock());
        assertEquals(30000L, config.getValues().get(DeliveryPriority.DEFAULT).getDelta());
        assertEquals(1000L, config.getValues().get(DeliveryPriority.HIGHEST).getDelta());
        SchedulerConfig.ConfigValue veryLow = config.getValues().get(DeliveryPriority.VERY_LOW);
        assertEquals(86400000L, veryLow.getDelta());
        assertEquals(86400000L, veryLow.getMaxAllowedDelay());
        assertEquals(EnumSet.of(SchedulerConfig.Flag.NETWORK_UNMETERED, SchedulerConfig.Flag.DEVICE_IDLE), veryLow.getFlags());
        assertTrue(config.getValues().get(DeliveryPriority.DEFAULT).getFlags().isEmpty());
    }

    @Test
    public void settingsPickTheirBuilderByVersion() throws Exception {
        Encoder parser = new Encoder(new CoreComponent(0));
        assertEquals(60, parser.parseSettings(new JSONObject("{\"settings_version\":3,\"cache_duration\":60}")).cacheDuration);
        assertEquals(3600, parser.parseSettings(new JSONObject("{\"settings_version\":2,\"cache_duration\":60}")).cacheDuration);
        assertThrows(JSONException.class, () -> parser.parseSettings(new JSONObject("{}")));
    }

    @Test
    public void playServicesFlagsAreFalseWithoutPlayServices() {
        assertFalse(new Encoder(RuntimeEnvironment.getApplication()).readFlag("gads:enabled"));
    }

    @Test
    public void poolConstructorsMakeOkHttpPools() {
        assertTrue(new Encoder(3, 10L, TimeUnit.SECONDS).stream instanceof RealConnectionPool);
        RealConnectionPool pool = (RealConnectionPool) new Encoder(17, new DefaultsMarker()).stream;
        assertEquals(0, pool.connectionCount());
    }
}
