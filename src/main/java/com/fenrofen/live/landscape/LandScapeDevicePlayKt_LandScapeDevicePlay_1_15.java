/*
 * Supplies the body of a LandLivePlayerPopup constraint-layout scope. It creates a reference,
 * constrains it with a remembered block built from the menu position and size states, and renders
 * ShowResolutionMenus with the quality list and the current quality. Selections go through a
 * remembered LandScapeDevicePlayKt_LandScapeDevicePlay_1_15_2_1, which clears
 * showVideoDefinitionPopup and then calls changeVideoQuality. All inputs are fixed at
 * construction; dirty carries the enclosing call's change flags and is only used to derive the
 * flags passed to ShowResolutionMenus.
 */
package com.fenrofen.live.landscape;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.unit.IntSize;
import androidx.constraintlayout.compose.ConstrainedLayoutReference;
import androidx.constraintlayout.compose.ConstraintLayoutScope;

import com.fenrofen.live.core.StreamVideoQuality;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class LandScapeDevicePlayKt_LandScapeDevicePlay_1_15 extends Lambda implements Function3 {
    final StreamVideoQuality currentVideoQuality;
    final Function1<StreamVideoQuality, Unit> changeVideoQuality;
    /**
     * Change flags of the enclosing call, kept so that part of them can be passed down to
     * ShowResolutionMenus.
     */
    final int dirty;
    final MutableState<Boolean> showVideoDefinitionPopup;
    final List<StreamVideoQuality> videoQualities;
    final MutableState<Offset> videoQualityMenuPosition;
    final MutableState<IntSize> videoQualityMenuSize;

    /**
     * Parameters arrive in a different order from the field declarations, and the wildcard-typed
     * list and function are cast to the fields' exact types, hence the suppressed unchecked
     * warnings.
     */
    @SuppressWarnings("unchecked")
    LandScapeDevicePlayKt_LandScapeDevicePlay_1_15(MutableState<Offset> mutableState, MutableState<IntSize> mutableState2, List<? extends StreamVideoQuality> list, StreamVideoQuality streamVideoQuality, MutableState<Boolean> mutableState3, Function1<? super StreamVideoQuality, Unit> function1, int dirty) {
        super(3);
        this.videoQualityMenuPosition = mutableState;
        this.videoQualityMenuSize = mutableState2;
        this.videoQualities = (List<StreamVideoQuality>) list;
        this.currentVideoQuality = streamVideoQuality;
        this.showVideoDefinitionPopup = mutableState3;
        this.changeVideoQuality = (Function1<StreamVideoQuality, Unit>) function1;
        this.dirty = dirty;
    }

    @Override
    public Object invoke(Object p1, Object p2, Object p3) {
        // Generic Function3 entry point: unboxes the third argument through Number.intValue,
        // delegates to the typed overload and always returns Unit.
        invoke((ConstraintLayoutScope) p1, (Composer) p2, ((Number) p3).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(ConstraintLayoutScope landLivePlayerPopup, Composer composer, int changed) {
        Intrinsics.checkNotNullParameter(landLivePlayerPopup, "$this$LandLivePlayerPopup");
        int changedFlags = changed;
        // When the low change bits (mask 14) hold no information yet, they are filled in from
        // composer.changed: 4 if the scope changed, 2 if not.
        if ((changed & 14) == 0) {
            changedFlags = changed | (composer.changed(landLivePlayerPopup) ? 4 : 2);
        }
        // The body is skipped through skipToGroupEnd only when the masked flags equal 18 and the
        // composer reports it is skipping; otherwise it runs.
        if ((changedFlags & 91) != 18 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1687480540, changed, -1, "com.fenrofen.live.landscape.LandScapeDevicePlay.<anonymous>.<anonymous> (LandScapeDevicePlay.kt:199)");
            }
            ConstrainedLayoutReference createRef = landLivePlayerPopup.createRef();
            Modifier modifier = Modifier.Companion;
            int dirty = this.dirty;
            MutableState<Boolean> showPopup = this.showVideoDefinitionPopup;
            Function1<StreamVideoQuality, Unit> changeQuality = this.changeVideoQuality;
            MutableState<Offset> menuPosition = this.videoQualityMenuPosition;
            MutableState<IntSize> menuSize = this.videoQualityMenuSize;
            composer.startReplaceableGroup(511388516);
            ComposerKt.sourceInformation(composer, "C(remember)P(1,2):Composables.kt#9igjgp");
            boolean invalidConstrainBlock = composer.changed(menuPosition) | composer.changed(menuSize);
            Object constrainBlock = composer.rememberedValue();
            // The block is rebuilt when either state object differs from the last composition or
            // nothing is stored yet; otherwise the remembered instance is reused, so constrainAs
            // receives the same block.
            if (invalidConstrainBlock || constrainBlock == Composer.Companion.getEmpty()) {
                constrainBlock = new LandScapeDevicePlayKt_LandScapeDevicePlay_1_15_1_1(menuPosition, menuSize);
                composer.updateRememberedValue(constrainBlock);
            }
            composer.endReplaceableGroup();
            Modifier menuModifier = landLivePlayerPopup.constrainAs(modifier, createRef, (Function1) constrainBlock);
            List<StreamVideoQuality> list = this.videoQualities;
            StreamVideoQuality streamVideoQuality = this.currentVideoQuality;
            composer.startReplaceableGroup(511388516);
            ComposerKt.sourceInformation(composer, "C(remember)P(1,2):Composables.kt#9igjgp");
            boolean invalidOnSelect = composer.changed(showPopup) | composer.changed(changeQuality);
            Object onSelect = composer.rememberedValue();
            // The same remember pattern, keyed on showPopup and changeQuality, keeps one selection
            // handler across recompositions.
            if (invalidOnSelect || onSelect == Composer.Companion.getEmpty()) {
                onSelect = new LandScapeDevicePlayKt_LandScapeDevicePlay_1_15_2_1(changeQuality, showPopup);
                composer.updateRememberedValue(onSelect);
            }
            composer.endReplaceableGroup();
            // Bits 25 to 27 of dirty move down to bits 7 to 9, and 64 is always added; for
            // example, dirty = 33554432 (bit 25 set) gives 128 | 64 = 192.
            ShowResolutionMenusKt.ShowResolutionMenus(menuModifier, list, streamVideoQuality, (Function1) onSelect, composer, (dirty >> 18) & 896 | 64);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
            return;
        }
        composer.skipToGroupEnd();
    }
}
