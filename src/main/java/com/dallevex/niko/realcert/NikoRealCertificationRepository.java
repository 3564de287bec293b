/*
 * Holds the flow's page status in a static ReplaySubject of size 1 that every instance shares, so
 * late subscribers get the last status. A side subscription copies each value into sStatus for
 * direct reads.
 */
package com.dallevex.niko.realcert;

import android.annotation.SuppressLint;

import io.reactivex.Observable;
import io.reactivex.subjects.ReplaySubject;
import io.reactivex.subjects.Subject;

public final class NikoRealCertificationRepository {

    public enum Status {
        CENTER,
        STEP1,
        STEP2,
        RESULT
    }

    private static Subject<Status> sStatusSubject = null;
    private static Status sStatus;

    @SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError"})
    public NikoRealCertificationRepository() {
        // Only the first construction after a release creates the subject; later instances reuse
        // it.
        if (sStatusSubject == null) {
            sStatusSubject = ReplaySubject.createWithSize(1);
            sStatusSubject
                    .subscribe(status -> {
                        sStatus = status;
                    });
        }
    }

    /**
     * Ends existing subscribers. After this, updateStatus does nothing and getStatusSubject
     * returns null until a new instance is built, while sStatus keeps its last value.
     */
    protected void release() {
        if (sStatusSubject != null) {
            sStatusSubject.onComplete();
            sStatusSubject = null;
        }
    }

    public void updateStatus(Status status) {
        if (sStatusSubject != null) {
            sStatusSubject.onNext(status);
        }
    }

    public Observable<Status> getStatusSubject() {
        return sStatusSubject;
    }

    public Status getStatus() {
        return sStatus;
    }
}
