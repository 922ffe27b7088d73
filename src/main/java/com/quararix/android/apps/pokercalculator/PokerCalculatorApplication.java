/*
 * Holds the process-wide state of the app. onCreate stores the single instance for static access,
 * builds the players repository and starts restoring its list on a separate thread. The game and
 * the settings are created lazily on their first request. The game is built from the repository's
 * players in game at the first getGame call, and that same Game is returned from then on.
 */
package com.quararix.android.apps.pokercalculator;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.widget.Toast;

import com.quararix.android.apps.pokercalculator.model.Game;
import com.quararix.android.apps.pokercalculator.repository.IPlayersRepository;
import com.quararix.android.apps.pokercalculator.repository.PlayersRepository;
import com.quararix.android.apps.pokercalculator.utils.SettingsHelper;

public class PokerCalculatorApplication extends Application {
    private static PokerCalculatorApplication instance;

    public static final PokerCalculatorApplication getInstance() {
        return instance;
    }

    private PlayersRepository playersRepository;
    private boolean bannerClosed;
    private Game game;
    private SettingsHelper settings;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed right after the base context is attached, which is before onCreate runs.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set first so that getInstance returns this object for the rest of the process; until
        // onCreate runs the static field is still null.
        instance = this;
        playersRepository = new PlayersRepository(this);

        new Thread(new Runnable() {
            @Override
            public void run() {
                playersRepository.restorePlayersList();
            }
        }).start();

    }

    public Game getGame() {
        if (game == null) {
            game = new Game(playersRepository.getPlayersInGame());
        }
        return game;
    }

    public IPlayersRepository getPlayersRepository() {
        return playersRepository;
    }

    public SettingsHelper getSettings() {
        if (settings == null) {
            createSettings();
        }
        return settings;
    }

    public boolean isBannerClosed() {
        return bannerClosed;
    }

    public void setBannerClosed(boolean bannerClosed) {
        this.bannerClosed = bannerClosed;
    }

    public void showCriticalMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    private void createSettings() {
        settings = new SettingsHelper(this.getApplicationContext());
    }
}
