/*
 * Supplies the two parts of a decoy navigation bar item for one DecoyTab: an icon picked from
 * three vector drawables, or a label picked from three strings, both chosen by the tab's ordinal.
 * Both variants skip their work when the caller's flags show nothing changed.
 */
package io.element.android.features.lockscreen.impl.decoy;

import androidx.compose.runtime.GapComposer;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.res.VectorResources_androidKt;

import app.teamchat.android.R;

import io.element.android.libraries.designsystem.theme.components.IconKt;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/* Variant 0 draws the tab icon, any other variant draws the tab label. */
public final class DecoyTabLambda implements Function2 {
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
        // In changed, bit 1 forces a run and the low two bits equal 2 when the inputs are
        // unchanged, so either variant may skip to its group end.
        switch (this.variant) {
            case 0:
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    int ordinal = this.tab.ordinal();
                    ImageVector vectorResource;
                    // Ordinal 0 gives the chat icon, 1 the voice call icon and 2 the document
                    // icon; each branch sits in its own replace group with its own key, so the
                    // slot table keeps the branches apart.
                    if (ordinal != 0) {
                        if (ordinal != 1) {
                            if (ordinal != 2) {
                                // An ordinal past 2 opens and closes an empty group before
                                // throwing, so the group starts and ends stay balanced.
                                composer.startReplaceGroup(1435833083);
                                composer.endReplaceGroup();
                                throw new NoWhenBranchMatchedException();
                            }
                            composer.startReplaceGroup(1435837762);
                            vectorResource = VectorResources_androidKt.vectorResource(ImageVector.Companion, R.drawable.ic_compound_document, composer, 6);
                            composer.endReplaceGroup();
                        } else {
                            composer.startReplaceGroup(1435836072);
                            vectorResource = VectorResources_androidKt.vectorResource(ImageVector.Companion, R.drawable.ic_compound_voice_call_solid, composer, 6);
                            composer.endReplaceGroup();
                        }
                    } else {
                        composer.startReplaceGroup(1435834531);
                        vectorResource = VectorResources_androidKt.vectorResource(ImageVector.Companion, R.drawable.ic_compound_chat_solid, composer, 6);
                        composer.endReplaceGroup();
                    }
                    IconKt.NavigationBarIcon(vectorResource, null, composer, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            default:
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    int ordinal = this.tab.ordinal();
                    int labelRes;
                    // The label is read with a single stringResource call after the choice, so
                    // this branch needs no replace groups; ordinal 0 maps to chats, 1 to calls, 2
                    // to notes, and any other ordinal throws NoWhenBranchMatchedException.
                    if (ordinal != 0) {
                        if (ordinal != 1) {
                            if (ordinal != 2) {
                                throw new NoWhenBranchMatchedException();
                            }
                            labelRes = R.string.teamchat_decoy_tab_notes;
                        } else {
                            labelRes = R.string.teamchat_decoy_tab_calls;
                        }
                    } else {
                        labelRes = R.string.teamchat_decoy_tab_chats;
                    }
                    IconKt.NavigationBarText(StringResources_androidKt.stringResource(labelRes, composer, 0), null, composer, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
        }
    }
}
