/*
 * Runs player repository work off the main thread and pushes fresh lists to the screen. Each
 * change (create, delete, rename, set default range) runs in its own AsyncTask and, once finished,
 * starts the list loader, whose result reaches the activity through setPlayers and
 * updatePlayersListView. The constructor starts the first load. Each kind of task is kept in a
 * field, and a new task of that kind starts only when there is none yet or the last one has
 * finished, so requests made while one is still pending or running are dropped. Backup uses a
 * plain thread instead.
 */
package com.quararix.android.apps.pokercalculator.ui.players;

import android.os.AsyncTask;

import com.quararix.android.apps.pokercalculator.model.Player;
import com.quararix.android.apps.pokercalculator.model.RangeCombination;
import com.quararix.android.apps.pokercalculator.repository.IPlayersRepository;

import java.util.List;

public class PlayersPresenter implements IPlayersPresenter {

    private IPlayersActivity activity;
    private IPlayersRepository playersRepository;

    private TemplateListLoaderAsyncTask loader;
    private TemplateCreatePlayerAsyncTask templateCreatePlayer;
    private TemplateDeleteAsyncTask templateRemove;
    private TemplateRenameAsyncTask templateRename;
    private TemplateSetDefaultRangeAsyncTask templateSetDefaultRange;

    public PlayersPresenter(IPlayersActivity activity, IPlayersRepository playersRepository) {
        this.activity = activity;
        this.playersRepository = playersRepository;
        // The initial load; the activity receives the list once the task finishes on the main
        // thread.
        loadTemplates();
    }

    @Override
    public void backup() {
        // Each call starts a new thread, so several stops in a row can run several backups at
        // once.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                playersRepository.backupPlayers();
            }
        });
        thread.start();
    }

    @Override
    public void createPlayer() {
        createPlayerTemplate();
    }

    @Override
    public void removePlayer(long id) {
        deleteTemplate(id);
    }

    @Override
    public void renamePlayer(long id, String name) {
        // The id travels as a String because the rename task's parameter type is String, and it is
        // parsed back with Long.valueOf.
        renameTemplate(String.valueOf(id), name);
    }

    @Override
    public void setDefaultRangePlayer(long id, RangeCombination[] range) {
        setDefaultRangePlayerTemplate(id, range);
    }

    private void createPlayerTemplate() {
        // For example, with two quick taps on new player, if the first task is still pending or
        // running at the second tap, only one player is created.
        if (templateCreatePlayer == null || templateCreatePlayer.getStatus() == AsyncTask.Status.FINISHED) {
            templateCreatePlayer = new TemplateCreatePlayerAsyncTask();
            templateCreatePlayer.execute();
        }
    }

    private void deleteTemplate(long id) {
        if (templateRemove == null || templateRemove.getStatus() == AsyncTask.Status.FINISHED) {
            templateRemove = new TemplateDeleteAsyncTask();
            templateRemove.execute(id);
        }
    }

    private void loadTemplates() {
        // A reload requested while a load is running is skipped, so the running load's result is
        // the one shown.
        if (loader == null || loader.getStatus() == AsyncTask.Status.FINISHED) {
            loader = new TemplateListLoaderAsyncTask();
            loader.execute();
        }
    }

    private void renameTemplate(String id, String name) {
        if (templateRename == null || templateRename.getStatus() == AsyncTask.Status.FINISHED) {
            templateRename = new TemplateRenameAsyncTask();
            templateRename.execute(id, name);
        }
    }

    private void setDefaultRangePlayerTemplate(long id, RangeCombination[] range) {
        if (templateSetDefaultRange == null || templateSetDefaultRange.getStatus() == AsyncTask.Status.FINISHED) {
            templateSetDefaultRange = new TemplateSetDefaultRangeAsyncTask(id, range);
            templateSetDefaultRange.execute();
        }
    }

    /**
     * Called from onPostExecute, so it runs on the main thread where views may be updated.
     */
    private void showPlayers(List<Player> players) {
        activity.setPlayers(players);
        activity.updatePlayersListView();
    }

    private class TemplateCreatePlayerAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            playersRepository.createPlayer(false);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            loadTemplates();
        }
    }

    private class TemplateDeleteAsyncTask extends AsyncTask<Long, Void, Void> {

        @Override
        protected Void doInBackground(Long... params) {
            // params[0] is the single id passed by deleteTemplate, unboxed to long for the
            // repository.
            playersRepository.removePlayer(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            loadTemplates();
        }
    }

    private class TemplateListLoaderAsyncTask extends AsyncTask<Void, Void, List<Player>> {

        @Override
        protected List<Player> doInBackground(Void... vals) {
            return playersRepository.getPlayers();
        }

        /**
         * Every change task ends here through loadTemplates, so the screen shows the repository
         * state after the change.
         */
        @Override
        protected void onPostExecute(List<Player> players) {
            showPlayers(players);
        }
    }

    private class TemplateRenameAsyncTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            long id = Long.valueOf(params[0]);
            playersRepository.renamePlayer(id, params[1]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            loadTemplates();
        }
    }

    /**
     * Holds its id and range in fields rather than execute parameters, since its parameter type is
     * Void.
     */
    private class TemplateSetDefaultRangeAsyncTask extends AsyncTask<Void, Void, Void> {

        private long playerId;
        private RangeCombination[] range;

        public TemplateSetDefaultRangeAsyncTask(long id, RangeCombination[] range) {
            this.playerId = id;
            this.range = range;
        }

        @Override
        protected Void doInBackground(Void... params) {
            playersRepository.setDefaultRangePlayer(playerId, range);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The reload lets the adapter show the new range text for the player.
            loadTemplates();
        }
    }
}
