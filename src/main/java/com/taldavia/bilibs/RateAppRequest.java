/*
 * Keeps a usage counter and an "already rated" flag in private SharedPreferences, and shows a
 * rate-the-app dialog when the counter equals one of the configured hit values. The constructor
 * loads both values; the increment, show and dialog-button paths write them back through save(). A
 * caller typically bumps the counter, then calls show() or showAndIncrement(), which pops the
 * dialog at most once per instance and never after the user has chosen to rate.
 */
package com.taldavia.bilibs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.taldavia.bilibs.constants.MARKET;

public class RateAppRequest {
    private static String PREFS_RATE_APP = "PREFS_RATE_APP";
    private int count;
    private Context context;
    /**
     * Counter values at which the dialog should appear; stays null when the constructor returns
     * early.
     */
    private int[] hit;
    private boolean isRated;
    private MARKET market;
    /**
     * Set once the dialog has been shown by this instance, so later show calls do nothing.
     */
    private boolean shown;
    /**
     * True from createDialog() until the dialog is dismissed; this is what isShowing() reports.
     */
    private boolean showDialog;

    public RateAppRequest(Context app, MARKET market, int... hit) {
        // A market without a store URL cannot be rated, so treat it as already rated.
        if (market.getUrl() == null) {
            this.isRated = true;
            return;
        }
        this.context = app;
        this.hit = hit;
        this.market = market;
        load();
    }

    /**
     * Changes the counter only in memory; it is persisted by the next save(), for example by
     * show() when no hit matches.
     */
    public RateAppRequest countIncrement() {
        if (this.market == null) {
            return null;
        }
        this.count++;
        return this;
    }

    /**
     * Holds the counter at a hit value so a later show can match it: with hits {3, 10}, count 3
     * stays 3, while count 4 becomes 5 and is saved.
     */
    public RateAppRequest countIncrementOrWaitForShow() {
        if (this.market == null) {
            return null;
        }
        for (int h : this.hit) {
            if (this.count == h) {
                return this;
            }
        }
        this.count++;
        save();
        return this;
    }

    public Dialog createDialog() {
        this.showDialog = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        // Rating stores isRated so no future instance shows the dialog; declining only saves the
        // count, leaving isRated false.
        builder.setTitle(R.string.rate_our_app_title).setMessage(R.string.rate_our_app_message).setPositiveButton(R.string.rate_us, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                RateAppRequest.this.isRated = true;
                RateAppRequest.this.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(RateAppRequest.this.market.getUrl() + RateAppRequest.this.context.getPackageName())));
                RateAppRequest.this.save();
            }
        }).setNegativeButton(R.string.no_thanks, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                RateAppRequest.this.save();
            }
        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                RateAppRequest.this.showDialog = false;
            }
        });
        return builder.create();
    }

    public boolean isShowing() {
        return this.showDialog;
    }

    /**
     * Does not change the counter; on a match the dialog is shown without saving, otherwise the
     * current count is persisted.
     */
    public void show() {
        if (this.shown || this.isRated) {
            return;
        }
        for (int h : this.hit) {
            if (this.count == h) {
                this.shown = true;
                createDialog().show();
                return;
            }
        }
        save();
    }

    public void showAndIncrement() {
        if (this.shown || this.isRated) {
            return;
        }
        for (int h : this.hit) {
            if (this.count == h) {
                this.shown = true;
                createDialog().show();
                // Moving past the hit value means the next session, which reloads the saved count,
                // will not match the same hit again.
                this.count++;
                save();
                return;
            }
        }
    }

    private void load() {
        // On first run the keys are absent, so the counter starts at 0 and isRated at false.
        SharedPreferences prefs = this.context.getSharedPreferences(PREFS_RATE_APP, Context.MODE_PRIVATE);
        this.count = prefs.getInt("count", 0);
        this.isRated = prefs.getBoolean("isRated", false);
    }

    private void save() {
        SharedPreferences.Editor editor = this.context.getSharedPreferences(PREFS_RATE_APP, Context.MODE_PRIVATE).edit();
        editor.putInt("count", this.count);
        editor.putBoolean("isRated", this.isRated);
        // commit() writes synchronously, so the values are on disk before the method returns.
        editor.commit();
    }
}
