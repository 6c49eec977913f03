/*
 * Starts a background reload of the strategy config through ThreadUtils and returns at once.
 */
package com.bu.melredor.api;

import app.util.ThreadUtils;

/**
 * Reloads, on a worker, the strategy that carries the match price and the free match times
 * before the match screen opens.
 */
public class MatchApi {
    public static void load() {
        // The caller does not wait for the reload, so any code that reads the config right after
        // load() may still see old values.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                StrategyConfigApi.syncStrategyConfig();
            }
        });
    }
}
