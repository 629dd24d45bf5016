package com.jallevo.lotto6aus49;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import com.google.firebase.messaging.RemoteMessage;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;

public class MyFcmListenerServiceTest extends AppTest {
    MyFcmListenerService service = Robolectric.setupService(MyFcmListenerService.class);

    void receive(String json) {
        service.onMessageReceived(new RemoteMessage.Builder("x@fcm").addData("jsonMessage", json).build());
    }

    List<Notification> notifications() {
        return shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void drawPayloadStoresTheDrawAndNotifies() {
        receive(DRAW_5016.replace("{", "{\"isDraw\":true,\"generateNotification\":true,"));
        Notification notification = notifications().get(0);
        assertEquals("New draw of Dec 2, 2026\nNumbers: 5,6,7,8,9,10\nBonus number: 1", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivityFragment.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        receive(DRAW_5016.replace("5016", "5017").replace("{", "{\"isDraw\":true,"));
        settings().putBoolean("usrChooseStats", false).commit();
        receive(DRAW_5016.replace("5016", "5018").replace("{", "{\"isDraw\":true,"));
        assertEquals(7, draws(null));
        assertEquals(1, notifications().size());
    }

    @Test
    public void messagePayloadNotifiesUnlessItsTitleIsEmpty() {
        receive("{\"isMessage\":true,\"messageTitle\":\"Jackpot\",\"messageURL\":\"https://example.org\"}");
        receive("{\"isMessage\":true,\"messageTitle\":\"\"}");
        receive("not json");
        service.onMessageReceived(new RemoteMessage.Builder("x@fcm").build());
        assertEquals(1, notifications().size());
        assertEquals("https://example.org", shadowOf(notifications().get(0).contentIntent).getSavedIntent().getDataString());
    }

    @Test
    public void newTokenIsPostedToTheServer() throws Exception {
        DrawServer server = new DrawServer("[]");
        settings().putString("serverUrl", server.url()).commit();
        service.onNewToken("token1");
        for (int i = 0; i < 100 && server.tokens.isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals(List.of("token1"), server.tokens);
        server.stop();
    }
}
