package com.drariro.inputservice.connection;

import androidx.annotation.NonNull;

/**
 * A source of remote service infos: discovery starts the search, and the registered observer is
 * told of each info found.
 */
public interface IServiceInfoProvider<T> {

    interface Observer<T> {
        void onFound(@NonNull T info);
    }

    void discovery();

    void registerObserver(@NonNull Observer<T> observer);

    void unregisterObserver(@NonNull Observer<T> observer);
}
