package com.normeren.melrivia.activity.ui.homePage;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.normeren.melrivia.activity.ui.homePage.activity.HomeActivity;
import com.normeren.melrivia.activity.util.PreferenceUtil;
import com.normeren.melrivia.server.Host;
import com.normeren.melrivia.server.StubServer;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** A store owner signed in as the login screen leaves it, and home opened as its callers open it. */
final class HomeSession {
    private HomeSession() {
    }

    static StubServer.Account signIn(StubServer server, String storeName) {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtil.getInstance(app).getEditor().clear().commit();
        StubServer.Account account = new StubServer.Account("13900000001");
        account.storeId = server.newId();
        account.supplierId = server.newId();
        account.bindStoreId = server.newId();
        account.store.put("name", storeName);
        server.accounts.put(account.phone, account);
        server.signIn(account);
        PreferenceUtil.putString(app, "token", account.token);
        PreferenceUtil.putString(app, "storeId", account.storeId);
        PreferenceUtil.putString(app, "supplierId", account.supplierId);
        PreferenceUtil.putString(app, "bindStoreId", account.bindStoreId);
        PreferenceUtil.putBoolean(app, "haveOwnStore", true);
        return account;
    }

    static HomeActivity open(int skipType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        intent.putExtra("skipType", skipType);
        return (HomeActivity) Host.start(intent);
    }

    /** Taps the view as the user does, the main looper running on after it as it does between taps. */
    static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper while the app's requests finish, until done holds (ten seconds at most). */
    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
