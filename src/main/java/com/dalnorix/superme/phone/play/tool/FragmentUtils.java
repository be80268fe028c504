/*
 * Wraps fragment transaction calls so that null transactions are ignored and exceptions are
 * printed rather than thrown.
 */
package com.dalnorix.superme.phone.play.tool;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

public class FragmentUtils {

    /**
     * 提交<code>FragmentTransaction</code>
     * @param transaction commit
     */
    public static void commit(FragmentTransaction transaction) {
        if (transaction != null) {
            try {
                // Allows committing after the host's state has been saved, where a plain commit
                // would throw. Such a commit can be lost if that saved state is later restored.
                transaction.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     *  从<code>FragmentTransaction</code>中<code>remove fragment</code>
     * @param transaction FragmentTransaction
     * @param fragmentList need remove
     */
    public static void remove(FragmentTransaction transaction, Fragment... fragmentList) {
        // Only queues removals, so the caller still has to commit. Null fragments are skipped, and
        // an exception stops the loop with the earlier removals still queued.
        if (transaction != null) {
            try {
                for (Fragment f : fragmentList) {
                    if (f != null) {
                        transaction.remove(f);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
