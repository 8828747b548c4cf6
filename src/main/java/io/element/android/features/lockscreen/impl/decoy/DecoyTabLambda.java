package io.element.android.features.lockscreen.impl.decoy;

import androidx.compose.runtime.GapComposer;
import androidx.compose.ui.graphics.vector.ImageVector;

import app.teamchat.android.R;

import coil3.decode.DecodeUtils$$ExternalSyntheticBUOutline0;

import com.squareup.moshi.JsonReader$Token$EnumUnboxingLocalUtility;

import io.element.android.libraries.designsystem.theme.components.IconKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.sequences.SequencesKt__SequenceBuilderKt;
import kotlin.text.CharsKt;

/* Variant 0 draws the tab icon, any other variant draws the tab label. */
public final class DecoyTabLambda implements Function2 {
    /**
     * Selects the slot to draw: 0 is the tab icon, any other value is the label.
     */
    public final int variant;
    public final DecoyTab tab;

    public DecoyTabLambda(DecoyTab decoyTab, int variant) {
        this.variant = variant;
        this.tab = decoyTab;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Unit unit = Unit.INSTANCE;
        GapComposer composer = (GapComposer) obj;
        int changed = (Integer) obj2;
        switch (this.variant) {
            case 0:
                // Skipped only when the scope is clean (flag bits 2) and bit 1 does not force a
                // run.
                if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                    int ordinal = this.tab.ordinal();
                    ImageVector vectorResource;
                    if (ordinal != 0) {
                        if (ordinal != 1) {
                            if (ordinal != 2) {
                                // Tabs beyond the three known ordinals do not produce an icon.
                                throw JsonReader$Token$EnumUnboxingLocalUtility.m(1435833083, composer, false);
                            }
                            // Each icon is loaded in its own replace group so that a tab change
                            // swaps the group cleanly.
                            composer.startReplaceGroup(1435837762);
                            vectorResource = CharsKt.vectorResource(R.drawable.ic_compound_document, 6, composer);
                            composer.end(false);
                        } else {
                            composer.startReplaceGroup(1435836072);
                            vectorResource = CharsKt.vectorResource(R.drawable.ic_compound_voice_call_solid, 6, composer);
                            composer.end(false);
                        }
                    } else {
                        composer.startReplaceGroup(1435834531);
                        vectorResource = CharsKt.vectorResource(R.drawable.ic_compound_chat_solid, 6, composer);
                        composer.end(false);
                    }
                    IconKt.NavigationBarIcon(vectorResource, null, composer, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            default:
                if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                    int ordinal = this.tab.ordinal();
                    int labelRes;
                    // Uses the same ordinal-to-string mapping as the home screen title, so labels
                    // and titles stay matched as long as both follow DecoyTab's order.
                    if (ordinal != 0) {
                        if (ordinal != 1) {
                            if (ordinal != 2) {
                                DecodeUtils$$ExternalSyntheticBUOutline0.m$1();
                                return null;
                            }
                            labelRes = R.string.teamchat_decoy_tab_notes;
                        } else {
                            labelRes = R.string.teamchat_decoy_tab_calls;
                        }
                    } else {
                        labelRes = R.string.teamchat_decoy_tab_chats;
                    }
                    IconKt.NavigationBarText(SequencesKt__SequenceBuilderKt.stringResource(labelRes, composer), null, composer, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
        }
    }
}
