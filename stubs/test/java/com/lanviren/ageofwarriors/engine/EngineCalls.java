package com.lanviren.ageofwarriors.engine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Part of the stand-in for the game's native engine (not rebuilt): the Shadow* classes beside this
 * one take the bridges' native calls and record here what the engine was handed, and on which
 * thread.
 */
public final class EngineCalls {
    public static final class Call {
        public final String name;
        public final List<Object> args;
        public final String thread;

        Call(String name, Object[] args, String thread) {
            this.name = name;
            this.args = Arrays.asList(args);
            this.thread = thread;
        }

        @Override
        public String toString() {
            return name + args + " on " + thread;
        }
    }

    private static final List<Call> calls = new ArrayList<>();

    private EngineCalls() {
    }

    public static synchronized void record(String name, Object... args) {
        calls.add(new Call(name, args, Thread.currentThread().getName()));
        EngineCalls.class.notifyAll();
    }

    public static synchronized List<Call> all() {
        return new ArrayList<>(calls);
    }

    public static synchronized void clear() {
        calls.clear();
    }

    /**
     * The first recorded call of that name, waiting up to the timeout for it; null if none came.
     */
    public static synchronized Call await(String name, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            for (Call call : calls) {
                if (call.name.equals(name)) {
                    return call;
                }
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            EngineCalls.class.wait(left);
        }
    }
}
