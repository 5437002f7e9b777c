// Stands in for the customised me.yokeyword.fragmentation fork (its ButterKnife helper), which no registry serves.
package me.yokeyword.fragmentation.kit;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public class KnifeKit {
    public static Unbinder bind(Object target, Object source) {
        return ButterKnife.bind(target, (View) source);
    }
}
