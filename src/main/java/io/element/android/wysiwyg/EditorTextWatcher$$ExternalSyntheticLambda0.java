/*
 * Runs one of many unrelated four-argument bodies, picked by the $r8$classId fixed at
 * construction. Most branches are composable content: obj3 is the GapComposer and obj4 an Integer
 * of change flags, which a branch widens with its own composer.changed checks before shouldExecute
 * decides between drawing and skipToGroupEnd. A few branches instead build and return an object or
 * a string. Every id not listed falls to the default branch. Arguments are cast without checks, so
 * a caller must pass the types that its id's branch expects.
 */
package io.element.android.wysiwyg;

import android.content.Context;

import androidx.compose.foundation.ImageKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.foundation.text.selection.PlatformSelectionBehaviorsImpl;
import androidx.compose.foundation.text.selection.SelectedTextType;
import androidx.compose.runtime.GapComposer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.Modifier$Companion;
import androidx.compose.ui.graphics.BrushKt;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.intl.LocaleList;

import app.teamchat.android.R;

import com.google.android.gms.internal.mlkit_translate.zzpp;
import com.squareup.moshi.JsonReader$Token$EnumUnboxingLocalUtility;

import io.element.android.compound.theme.ElementTheme;
import io.element.android.compound.tokens.generated.TypographyTokens;
import io.element.android.emojibasebindings.Emoji;
import io.element.android.features.linknewdevice.impl.screens.qrcode.ShowQrCodeViewKt;
import io.element.android.features.rolesandpermissions.impl.roles.ChangeRolesViewKt;
import io.element.android.features.teamchatnotes.impl.edit.SaveStatusValue;
import io.element.android.libraries.designsystem.theme.components.IconKt;
import io.element.android.libraries.designsystem.theme.components.TextKt;
import io.element.android.libraries.textcomposer.EndButtonParams;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function4;
import kotlin.sequences.SequencesKt__SequenceBuilderKt;
import kotlin.text.CharsKt;

import org.maplibre.compose.overlay.ScaleBarKt;

/**
 * Shared four-argument lambda; the body to run is chosen by $r8$classId.
 */
public final class EditorTextWatcher$$ExternalSyntheticLambda0 implements Function4 {
    /**
     * Set once in the constructor, and every invoke branches on it; negative ids and ids above 16
     * reach the default branch.
     */
    public final int $r8$classId;

    public EditorTextWatcher$$ExternalSyntheticLambda0(int classId) {
        $r8$classId = classId;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        // Every branch returns Unit except 1, 5 and 14, which return the value they build.
        Unit unit = Unit.INSTANCE;
        switch (this.$r8$classId) {
            // Only unboxes the second and third arguments; a null or non-Integer value there
            // throws before Unit is returned.
            case 0:
                ((Integer) obj2).intValue();
                ((Integer) obj3).intValue();
                return unit;
            case 1: {
                CoroutineContext context = (CoroutineContext) obj;
                Context applicationContext = (Context) obj2;
                SelectedTextType selectedTextType = (SelectedTextType) obj3;
                LocaleList locales = (LocaleList) obj4;
                // Returns a new selection-behaviours object built from the four arguments in
                // order, not Unit.
                return new PlatformSelectionBehaviorsImpl(context, applicationContext, selectedTextType, locales);
            }
            case 2: {
                String resultLabel = (String) obj2;
                GapComposer composer = (GapComposer) obj3;
                int intValue = (Integer) obj4;
                // When bits 0x30 carry no change state for resultLabel, the composer is asked: 32
                // marks it changed, 16 unchanged. Example: intValue 0 with an unchanged label
                // becomes 16.
                if ((intValue & 0x30) == 0) {
                    intValue |= composer.changed(resultLabel) ? 32 : 16;
                }
                // shouldExecute gets false as its first argument only when 0x80 and 0x10 are set
                // and bit 0 is clear. For example, 16 & 0x91 is 16, so the body draws, while 0x90
                // gives 144 and asks to skip.
                if (composer.shouldExecute((intValue & 0x91) != 144, intValue & 1)) {
                    // Shifting right by 3 and masking with 0xe moves the label's flags from bits
                    // 4-6 to bits 1-3, the callee's first-parameter slot; 32 becomes 4.
                    ShowQrCodeViewKt.QrCodeOrLoading(resultLabel, null, composer, (intValue >> 3) & 0xe);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 3:
            case 4:
            case 12:
            case 13: {
                // Empty content: only honours the skipping request
                GapComposer composer = (GapComposer) obj3;
                int intValue = (Integer) obj4;
                // No argument is tracked here, so mask 0x81 checks only bit 0x80 and bit 0; 128 is
                // the one pattern that lets the group be skipped.
                if (!composer.shouldExecute((intValue & 0x81) != 128, intValue & 1)) {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 5: {
                Emoji emoji = (Emoji) obj;
                boolean booleanValue = (Boolean) obj2;
                GapComposer composer = (GapComposer) obj3;
                ((Integer) obj4).intValue();
                // The description lookup sits inside its own replace group, which is closed right
                // after, and the looked-up string is this branch's result.
                composer.startReplaceGroup(-202389371);
                String description = zzpp.a11yReactionAction(emoji.unicode, booleanValue, composer);
                composer.end(false);
                return description;
            }
            // Cases 6 to 9 differ only in the string resource: each draws a list section header,
            // for owners, admins, moderators or members, with the text fetched through the
            // composer.
            case 6: {
                GapComposer composer = (GapComposer) obj3;
                int intValue = (Integer) obj4;
                if (composer.shouldExecute((intValue & 0x81) != 128, intValue & 1)) {
                    ChangeRolesViewKt.ListSectionHeader(SequencesKt__SequenceBuilderKt.stringResource(R.string.screen_room_roles_and_permissions_owners, composer), composer, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 7: {
                GapComposer composer = (GapComposer) obj3;
                int intValue = (Integer) obj4;
                if (composer.shouldExecute((intValue & 0x81) != 128, intValue & 1)) {
                    ChangeRolesViewKt.ListSectionHeader(SequencesKt__SequenceBuilderKt.stringResource(R.string.screen_room_roles_and_permissions_admins, composer), composer, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 8: {
                GapComposer composer = (GapComposer) obj3;
                int intValue = (Integer) obj4;
                if (composer.shouldExecute((intValue & 0x81) != 128, intValue & 1)) {
                    ChangeRolesViewKt.ListSectionHeader(SequencesKt__SequenceBuilderKt.stringResource(R.string.screen_room_roles_and_permissions_moderators, composer), composer, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 9: {
                GapComposer composer = (GapComposer) obj3;
                int intValue = (Integer) obj4;
                if (composer.shouldExecute((intValue & 0x81) != 128, intValue & 1)) {
                    ChangeRolesViewKt.ListSectionHeader(SequencesKt__SequenceBuilderKt.stringResource(R.string.screen_room_member_list_mode_members, composer), composer, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 10: {
                SaveStatusValue status = (SaveStatusValue) obj2;
                GapComposer composer = (GapComposer) obj3;
                int intValue = (Integer) obj4;
                if ((intValue & 0x30) == 0) {
                    // The change check compares the status ordinal, so two statuses count as equal
                    // exactly when their ordinals match.
                    intValue |= composer.changed(status.ordinal()) ? 32 : 16;
                }
                if (composer.shouldExecute((intValue & 0x91) != 144, intValue & 1)) {
                    String str = null;
                    // Ordinal 0 yields no label, and 1, 2 and 3 pick the saving, saved and
                    // not-saved strings, each under its own group key.
                    int ordinal = status.ordinal();
                    if (ordinal != 0) {
                        int groupKey;
                        int labelRes;
                        if (ordinal != 1) {
                            if (ordinal != 2) {
                                if (ordinal != 3) {
                                    // An ordinal outside 0 to 3 throws the value this helper
                                    // builds.
                                    throw JsonReader$Token$EnumUnboxingLocalUtility.m(-644381932, composer, false);
                                }
                                groupKey = -644373820;
                                labelRes = R.string.teamchat_notes_not_saved;
                            } else {
                                groupKey = -644376512;
                                labelRes = R.string.teamchat_notes_saved;
                            }
                        } else {
                            groupKey = -644379199;
                            labelRes = R.string.teamchat_notes_saving;
                        }
                        str = JsonReader$Token$EnumUnboxingLocalUtility.m(composer, groupKey, labelRes, composer, false);
                    } else {
                        // An empty group is recorded for the no-label path, so that this path
                        // still opens a group like the other ordinals do.
                        composer.startReplaceGroup(1499037354);
                        composer.end(false);
                    }
                    // Text is drawn only when a label was found, and it always uses the small body
                    // style.
                    if (str != null) {
                        composer.startReplaceGroup(1499353028);
                        TextStyle fontBodySmRegular = TypographyTokens.fontBodySmRegular;
                        long textColor;
                        // Failed takes the critical text colour; every other status that has a
                        // label takes the secondary colour.
                        if (status == SaveStatusValue.Failed) {
                            composer.startReplaceGroup(-644365466);
                            textColor = ElementTheme.getColors(composer).textCriticalPrimary;
                        } else {
                            composer.startReplaceGroup(-644364032);
                            textColor = ElementTheme.getColors(composer).textSecondary;
                        }
                        composer.end(false);
                        TextKt.Text_7emL0lc(str, null, textColor, null, null, 0, false, 0, 0, null, fontBodySmRegular, composer, 0, 0, 2042);
                        composer.end(false);
                    } else {
                        composer.startReplaceGroup(1499588783);
                        composer.end(false);
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 11: {
                GapComposer composer = (GapComposer) obj3;
                int intValue = (Integer) obj4;
                if (composer.shouldExecute((intValue & 0x81) != 128, intValue & 1)) {
                    // Draws fixed placeholder text across the full width on a green rectangular
                    // background.
                    TextKt.Text_7emL0lc("Results go here", SizeKt.fillMaxWidth(ImageKt.background_bw27NRU(Modifier$Companion.$$INSTANCE, Color.Green, BrushKt.RectangleShape), 1.0f), 0L, null, null, 0, false, 0, 0, null, null, composer, 54, 0, 4092);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 14: {
                Emoji emoji = (Emoji) obj;
                GapComposer composer = (GapComposer) obj3;
                composer.startReplaceGroup(176365972);
                // Returns the emoji's unicode string, which is read inside a replace group.
                String unicode = emoji.unicode;
                composer.end(false);
                return unicode;
            }
            case 15: {
                EndButtonParams params = (EndButtonParams) obj2;
                GapComposer composer = (GapComposer) obj3;
                int intValue = (Integer) obj4;
                if ((intValue & 0x30) == 0) {
                    intValue |= composer.changed(params) ? 32 : 16;
                }
                if (composer.shouldExecute((intValue & 0x91) != 144, intValue & 1)) {
                    // Drawing is handed to the params' endButtonContent lambda with change flags
                    // 0, so that lambda makes its own skipping decision.
                    params.endButtonContent.invoke(composer, Integer.valueOf(0));
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 16: {
                boolean showResume = (Boolean) obj2;
                GapComposer composer = (GapComposer) obj3;
                int intValue = (Integer) obj4;
                if ((intValue & 0x30) == 0) {
                    intValue |= composer.changed(showResume) ? 32 : 16;
                }
                if (composer.shouldExecute((intValue & 0x91) != 144, intValue & 1)) {
                    // The icon is sized to 20 on the size modifier in either state.
                    Modifier iconModifier = SizeKt.size_3ABfNKs(Modifier$Companion.$$INSTANCE, 20.0f);
                    ImageVector vectorResource;
                    // When true, the branch shows the mic icon, the resume description and the
                    // critical colour; when false, it shows pause with the secondary colour. Each
                    // choice opens its own group key.
                    if (showResume) {
                        composer.startReplaceGroup(-1801875575);
                        vectorResource = CharsKt.vectorResource(R.drawable.ic_compound_mic_on_solid, 6, composer);
                    } else {
                        composer.startReplaceGroup(-1801874551);
                        vectorResource = CharsKt.vectorResource(R.drawable.ic_compound_pause_solid, 6, composer);
                    }
                    composer.end(false);
                    String contentDescription = SequencesKt__SequenceBuilderKt.stringResource(showResume ? R.string.teamchat_voice_a11y_resume : R.string.teamchat_voice_a11y_pause, composer);
                    long iconColor;
                    if (showResume) {
                        composer.startReplaceGroup(-1801867536);
                        iconColor = ElementTheme.getColors(composer).iconCriticalPrimary;
                    } else {
                        composer.startReplaceGroup(-1801866102);
                        iconColor = ElementTheme.getColors(composer).iconSecondary;
                    }
                    composer.end(false);
                    IconKt.Icon_ww6aTOc_2(vectorResource, contentDescription, iconModifier, iconColor, composer, 384, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            // Handles every id not matched above by drawing attribution links for the tiles list
            // in the given text style.
            default: {
                List tiles = (List) obj;
                TextStyle textStyle = (TextStyle) obj2;
                GapComposer composer = (GapComposer) obj3;
                int intValue = (Integer) obj4;
                // flags starts from the incoming bits and gains change state for both arguments:
                // tiles in bits 1-3 (4 changed, 2 unchanged) and textStyle in bits 4-6 (32 or 16).
                int flags = intValue;
                if ((intValue & 6) == 0) {
                    // If bit 8 is set, tiles is compared with changedInstance; otherwise it is
                    // compared with changed.
                    flags |= ((intValue & 8) == 0 ? composer.changed(tiles) : composer.changedInstance(tiles)) ? 4 : 2;
                }
                if ((intValue & 0x30) == 0) {
                    flags |= composer.changed(textStyle) ? 32 : 16;
                }
                // Mask 0x93 covers both arguments, so skipping is possible only when both read
                // unchanged (2 and 16), 0x80 is set and bit 0 is clear; together that gives 0x92,
                // or 146.
                if (composer.shouldExecute((flags & 0x93) != 146, flags & 1)) {
                    // The tiles bits stay at 1-3, and the textStyle bits move from 4-6 to 7-9, the
                    // callee's third-parameter slot. Example: flags 36 gives 4 | 256 = 260.
                    ScaleBarKt.AttributionLinks_WH_ejsw(tiles, null, textStyle, null, 0.0f, composer, flags & 0xe | flags << 3 & 0x380);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
        }
    }
}
