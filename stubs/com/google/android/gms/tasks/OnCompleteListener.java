// Stand-in for Google Play services' tasks OnCompleteListener (com.google.android.gms:play-services-tasks).
package com.google.android.gms.tasks;

import androidx.annotation.NonNull;

public interface OnCompleteListener<TResult> {
    void onComplete(@NonNull Task<TResult> task);
}
