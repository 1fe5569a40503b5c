// Stand-in for Agera's Repositories: builds a repository that refreshes its value from a supplier.
package com.google.android.agera;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Repositories {

    private Repositories() {
    }

    public static <T> Builder<T> repositoryWithInitialValue(T initialValue) {
        return new Builder<>(initialValue);
    }

    /** The chain observe(...).onUpdatesPerLoop().thenGetFrom(...).compile(). */
    public static final class Builder<T> {
        private final T initialValue;
        private final List<Observable> observables = new ArrayList<>();
        private Supplier<? extends T> supplier;

        private Builder(T initialValue) {
            this.initialValue = initialValue;
        }

        public Builder<T> observe(Observable... observables) {
            this.observables.addAll(Arrays.asList(observables));
            return this;
        }

        /** Updates from the observed sources are merged into one refresh per looper message. */
        public Builder<T> onUpdatesPerLoop() {
            // Empty here, since the repository below always merges source updates into one posted
            // refresh, which is what this call sets up in Agera.
            return this;
        }

        public Builder<T> thenGetFrom(Supplier<? extends T> supplier) {
            this.supplier = supplier;
            return this;
        }

        public Repository<T> compile() {
            if (supplier == null) {
                // In Agera the builder's types only offer compile after a then-step, so this
                // runtime check has no counterpart there.
                throw new IllegalStateException("thenGetFrom not called");
            }
            return new CompiledRepository<>(initialValue, observables, supplier);
        }
    }

    /**
     * While it has updatables it observes its sources; on activation and on each source update it
     * takes a new value from the supplier and tells its updatables when the value changed.
     */
    private static final class CompiledRepository<T> implements Repository<T>, Updatable {
        private final List<Observable> observables;
        private final Supplier<? extends T> supplier;
        private final List<Updatable> updatables = new ArrayList<>();
        private final Handler handler;
        private volatile T value;
        private boolean refreshPending;

        private final Runnable refresh = new Runnable() {
            @Override
            public void run() {
                refreshPending = false;
                if (updatables.isEmpty()) {
                    return;
                }
                T newValue = supplier.get();
                if (value == null ? newValue != null : !value.equals(newValue)) {
                    value = newValue;
                    for (Updatable updatable : new ArrayList<>(updatables)) {
                        updatable.update();
                    }
                }
            }
        };

        CompiledRepository(T initialValue, List<Observable> observables, Supplier<? extends T> supplier) {
            this.value = initialValue;
            this.observables = new ArrayList<>(observables);
            this.supplier = supplier;
            Looper looper = Looper.myLooper();
            // Off a Looper thread this stub falls back to the main looper, where Agera throws
            // IllegalStateException instead.
            this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        }

        @NonNull
        @Override
        public T get() {
            return value;
        }

        @Override
        public void addUpdatable(@NonNull Updatable updatable) {
            if (updatables.contains(updatable)) {
                throw new IllegalStateException("Updatable already added");
            }
            updatables.add(updatable);
            if (updatables.size() == 1) {
                for (Observable observable : observables) {
                    observable.addUpdatable(this);
                }
                update();
            }
        }

        @Override
        public void removeUpdatable(@NonNull Updatable updatable) {
            if (!updatables.remove(updatable)) {
                throw new IllegalStateException("Updatable not added");
            }
            if (updatables.isEmpty()) {
                for (Observable observable : observables) {
                    observable.removeUpdatable(this);
                }
                handler.removeCallbacks(refresh);
                refreshPending = false;
            }
        }

        /** Called by the observed sources. */
        @Override
        public void update() {
            if (!refreshPending) {
                refreshPending = true;
                handler.post(refresh);
            }
        }
    }
}
