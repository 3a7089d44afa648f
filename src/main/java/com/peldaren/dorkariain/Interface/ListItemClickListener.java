/*
 * Callback contract that reports a clicked View together with an integer position.
 */
package com.peldaren.dorkariain.Interface;

import android.view.View;

public interface ListItemClickListener {
    void onClick(View view,int position);
}
