/*
 * Produces one of 29 fixed values on demand, chosen by the integer given at construction: an
 * anchor, the empty image bitmap, SVG painter and vector from ImageResourcesKt, library
 * singletons, string and drawable resources, ValueTimeMark serializers, Unit, or an exception.
 * Only that integer is stored, so each call to invoke builds its result again. The string
 * resources pair a key such as string:compass with one ResourceItem per locale folder plus one
 * unqualified item. Each item names a strings.commonMain.cvr file with a byte offset and length.
 * Within a file the listed keys follow one another: a key's offset is the previous key's offset
 * plus its length plus one, so changing one length shifts every later offset in that file.
 */
package org.maplibre.compose.layers;

import androidx.compose.runtime.StaticProvidableCompositionLocal;
import androidx.compose.ui.graphics.ImageBitmap;
import androidx.compose.ui.graphics.painter.BitmapPainter;
import androidx.compose.ui.graphics.painter.Painter;
import androidx.compose.ui.graphics.vector.ImageVector;

import java.lang.annotation.Annotation;
import java.util.Set;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.EmptySet;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;
import kotlin.time.TimeSource.Monotonic.ValueTimeMark;

import kotlinx.serialization.PolymorphicSerializer;

import org.jetbrains.compose.resources.DefaultAndroidResourceReader;
import org.jetbrains.compose.resources.DrawableResource;
import org.jetbrains.compose.resources.ImageResourcesKt;
import org.jetbrains.compose.resources.LanguageQualifier;
import org.jetbrains.compose.resources.Qualifier;
import org.jetbrains.compose.resources.RegionQualifier;
import org.jetbrains.compose.resources.ResourceEnvironmentKt;
import org.jetbrains.compose.resources.ResourceItem;
import org.jetbrains.compose.resources.ResourceReaderKt;
import org.jetbrains.compose.resources.StringResource;
import org.maplibre.compose.style.MlnFfiStyleBinding;
import org.maplibre.compose.style.MlnFfiStyleBinding.Companion;
import org.slf4j.event.Level$EnumUnboxingLocalUtility;

/**
 * Implements Function0 so an instance can be passed wherever a no-argument factory is expected, as
 * AnchorKt does for its LocalAnchor default. invoke is the only public entry point, and each
 * private create method is reached only from one of its cases. An instance cannot change after
 * construction, so it can be called any number of times. It never hands back a cached object: a
 * resource case allocates new StringResource or DrawableResource objects, built from the same
 * arguments, on each call.
 */
public final class DefaultValueSupplier implements Function0 {
    /**
     * Selects the branch of invoke. Ids 0 to 28 each have their own case. Any other value,
     * negatives included, falls to the default branch and yields Unit. The field is public and
     * final, so it is fixed for the life of the instance.
     */
    public final int classId;

    /**
     * Stores the id without checking it. An out-of-range id is not rejected here and only shows up
     * later as a Unit result from invoke. Example: new DefaultValueSupplier(0) yields Anchor.Top
     * on every invoke, while new DefaultValueSupplier(99) yields Unit.
     */
    public DefaultValueSupplier(int classId) {
        this.classId = classId;
    }

    /**
     * Builds the string:meters_symbol resource for id 15 from twenty-five locale items plus one
     * unqualified item. The two trailing numbers of each ResourceItem are the byte offset and the
     * byte length of the text in that file, so values-ar 132, 29 covers bytes 132 to 160. In each
     * file this key sits right after kilometers_symbol. In values-ar that key ends at 130 (98 + 33
     * - 1), so meters starts at 132.
     */
    private final Object createMetersSymbol() {
        // Sized for exactly the 26 items assigned below. A larger array would leave trailing null
        // slots that toSet would carry into the resource. A smaller one would throw
        // ArrayIndexOutOfBoundsException at the first index past its end.
        ResourceItem[] items = new ResourceItem[26];
        Set set = Level$EnumUnboxingLocalUtility.m("ar");
        // The first argument is the qualifier set obtained for the folder's tag, and it has to
        // agree with the folder named in the path, here values-ar. If it did not, one locale would
        // be served another locale's file. At 29 bytes, ar is longer than every other locale item
        // in this table, which all use 25.
        ResourceItem item = new ResourceItem(set,
                "composeResources/org.maplibre.compose.generated/values-ar/strings.commonMain.cvr", 132L, 29L);
        // values-av, values-ce and values-cu start this key at 44. The only earlier key listed for
        // them is kilometers_symbol at bytes 10 to 42, so 42 + 1 + 1 gives 44.
        Set set1 = Level$EnumUnboxingLocalUtility.m("av");
        ResourceItem item1 = new ResourceItem(set1,
                "composeResources/org.maplibre.compose.generated/values-av/strings.commonMain.cvr", 44L, 25L);
        Set set2 = Level$EnumUnboxingLocalUtility.m("ba");
        ResourceItem item2 = new ResourceItem(set2,
                "composeResources/org.maplibre.compose.generated/values-ba/strings.commonMain.cvr", 76L, 25L);
        Set set3 = Level$EnumUnboxingLocalUtility.m("be");
        // values-be and values-ru both start at 136 because their kilometers_symbol items are 33
        // bytes from offset 102, ending at 134.
        ResourceItem item3 = new ResourceItem(set3,
                "composeResources/org.maplibre.compose.generated/values-be/strings.commonMain.cvr", 136L, 25L);
        Set set4 = Level$EnumUnboxingLocalUtility.m("bg");
        ResourceItem item4 = new ResourceItem(set4,
                "composeResources/org.maplibre.compose.generated/values-bg/strings.commonMain.cvr", 76L, 25L);
        Set set5 = Level$EnumUnboxingLocalUtility.m("ce");
        ResourceItem item5 = new ResourceItem(set5,
                "composeResources/org.maplibre.compose.generated/values-ce/strings.commonMain.cvr", 44L, 25L);
        Set set6 = Level$EnumUnboxingLocalUtility.m("cu");
        ResourceItem item6 = new ResourceItem(set6,
                "composeResources/org.maplibre.compose.generated/values-cu/strings.commonMain.cvr", 44L, 25L);
        Set set7 = Level$EnumUnboxingLocalUtility.m("cv");
        ResourceItem item7 = new ResourceItem(set7,
                "composeResources/org.maplibre.compose.generated/values-cv/strings.commonMain.cvr", 76L, 25L);
        Set set8 = Level$EnumUnboxingLocalUtility.m("en");
        // In values-en the meters symbol occupies bytes 132 to 156, right after the English
        // kilometers_symbol range 102 to 130. English is 25 bytes, like most locales here.
        ResourceItem item8 = new ResourceItem(set8,
                "composeResources/org.maplibre.compose.generated/values-en/strings.commonMain.cvr", 132L, 25L);
        Set set9 = Level$EnumUnboxingLocalUtility.m("hy");
        ResourceItem item9 = new ResourceItem(set9,
                "composeResources/org.maplibre.compose.generated/values-hy/strings.commonMain.cvr", 92L, 25L);
        Set set10 = Level$EnumUnboxingLocalUtility.m("ka");
        ResourceItem item10 = new ResourceItem(set10,
                "composeResources/org.maplibre.compose.generated/values-ka/strings.commonMain.cvr", 88L, 25L);
        Set set11 = Level$EnumUnboxingLocalUtility.m("kk");
        ResourceItem item11 = new ResourceItem(set11,
                "composeResources/org.maplibre.compose.generated/values-kk/strings.commonMain.cvr", 76L, 25L);
        Set set12 = Level$EnumUnboxingLocalUtility.m("ky");
        ResourceItem item12 = new ResourceItem(set12,
                "composeResources/org.maplibre.compose.generated/values-ky/strings.commonMain.cvr", 76L, 25L);
        Set set13 = Level$EnumUnboxingLocalUtility.m("mk");
        ResourceItem item13 = new ResourceItem(set13,
                "composeResources/org.maplibre.compose.generated/values-mk/strings.commonMain.cvr", 76L, 25L);
        Set set14 = Level$EnumUnboxingLocalUtility.m("mn");
        ResourceItem item14 = new ResourceItem(set14,
                "composeResources/org.maplibre.compose.generated/values-mn/strings.commonMain.cvr", 76L, 25L);
        Set set15 = Level$EnumUnboxingLocalUtility.m("ru");
        ResourceItem item15 = new ResourceItem(set15,
                "composeResources/org.maplibre.compose.generated/values-ru/strings.commonMain.cvr", 136L, 25L);
        Set set16 = Level$EnumUnboxingLocalUtility.m("sd");
        ResourceItem item16 = new ResourceItem(set16,
                "composeResources/org.maplibre.compose.generated/values-sd/strings.commonMain.cvr", 80L, 25L);
        Set set17 = Level$EnumUnboxingLocalUtility.m("tg");
        ResourceItem item17 = new ResourceItem(set17,
                "composeResources/org.maplibre.compose.generated/values-tg/strings.commonMain.cvr", 76L, 25L);
        Set set18 = Level$EnumUnboxingLocalUtility.m("th");
        ResourceItem item18 = new ResourceItem(set18,
                "composeResources/org.maplibre.compose.generated/values-th/strings.commonMain.cvr", 88L, 25L);
        Set set19 = Level$EnumUnboxingLocalUtility.m("tt");
        ResourceItem item19 = new ResourceItem(set19,
                "composeResources/org.maplibre.compose.generated/values-tt/strings.commonMain.cvr", 76L, 25L);
        Set set20 = Level$EnumUnboxingLocalUtility.m("uk");
        ResourceItem item20 = new ResourceItem(set20,
                "composeResources/org.maplibre.compose.generated/values-uk/strings.commonMain.cvr", 132L, 25L);
        // The three Chinese regional items carry a language qualifier and a region qualifier
        // together, so their qualifier sets differ from the plain zh item further down. All four
        // use offset 116 and length 25, each in its own file. ArraysKt.toSet on this two-element
        // array keeps both qualifiers, in order.
        Set set21 = ArraysKt.toSet(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")});
        ResourceItem item21 = new ResourceItem(set21,
                "composeResources/org.maplibre.compose.generated/values-zh-rHK/strings.commonMain.cvr", 116L, 25L);
        Set set22 = ArraysKt.toSet(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("MO")});
        ResourceItem item22 = new ResourceItem(set22,
                "composeResources/org.maplibre.compose.generated/values-zh-rMO/strings.commonMain.cvr", 116L, 25L);
        Set set23 = ArraysKt.toSet(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")});
        ResourceItem item23 = new ResourceItem(set23,
                "composeResources/org.maplibre.compose.generated/values-zh-rTW/strings.commonMain.cvr", 116L, 25L);
        // The plain zh item and the three regional ones all start at 116, two past the end of
        // kilometers_symbol, which spans bytes 82 to 114 in each of those files.
        Set set24 = Level$EnumUnboxingLocalUtility.m("zh");
        ResourceItem item24 = new ResourceItem(set24,
                "composeResources/org.maplibre.compose.generated/values-zh/strings.commonMain.cvr", 116L, 25L);
        // The unqualified item uses the shared EmptySet instance and the plain values folder. The
        // resource lookup falls back to it when no locale item matches. Its offset, 178, is 46
        // above the 132 of values-en. The default file also holds maplibre_logo_description at
        // bytes 132 to 176, and that key has no values-en item in this class.
        EmptySet set25 = EmptySet.INSTANCE;
        ResourceItem item25 = new ResourceItem(set25,
                "composeResources/org.maplibre.compose.generated/values/strings.commonMain.cvr", 178L, 25L);
        // Slot order becomes the set's iteration order, because Kotlin's toSet on an array of two
        // or more elements copies into a LinkedHashSet, where equal items collapse to the first
        // occurrence. Every index from 0 to 25 has to be filled exactly once.
        items[0] = item;
        items[1] = item1;
        items[2] = item2;
        items[3] = item3;
        items[4] = item4;
        items[5] = item5;
        items[6] = item6;
        items[7] = item7;
        items[8] = item8;
        items[9] = item9;
        items[10] = item10;
        items[11] = item11;
        items[12] = item12;
        items[13] = item13;
        items[14] = item14;
        items[15] = item15;
        items[16] = item16;
        items[17] = item17;
        items[18] = item18;
        items[19] = item19;
        items[20] = item20;
        items[21] = item21;
        items[22] = item22;
        items[23] = item23;
        items[24] = item24;
        items[25] = item25;
        // Wraps the 26 items under the key string:meters_symbol. A new set and a new
        // StringResource are built on every call.
        Set set26 = ArraysKt.toSet(items);
        return new StringResource("string:meters_symbol", set26);
    }

    /**
     * Builds the string:yards_symbol resource for id 17 from only two items, English and
     * unqualified, so any other locale falls back to the unqualified text. The English slice is
     * bytes 183 to 206 (183 + 24 = 207) and the default slice is bytes 229 to 252. The 46-byte gap
     * between the two offsets is the same shift the meters and miles items show (178 - 132, 204 -
     * 158).
     */
    private final Object createYardsSymbol() {
        return new StringResource("string:yards_symbol",
                ArraysKt.toSet(new ResourceItem[]{new ResourceItem(Level$EnumUnboxingLocalUtility.m("en"),
                "composeResources/org.maplibre.compose.generated/values-en/strings.commonMain.cvr", 183L, 24L),
                new ResourceItem(EmptySet.INSTANCE,
                "composeResources/org.maplibre.compose.generated/values/strings.commonMain.cvr", 229L, 24L)}));
    }

    /**
     * Returns a new kotlinx.serialization PolymorphicSerializer whose base class is the Kotlin
     * class of TimeSource.Monotonic.ValueTimeMark, looked up through Reflection.factory, with an
     * empty annotation array. Reached from invoke for id 18.
     */
    private final Object createLocationSerializer() {
        return new PolymorphicSerializer(Reflection.factory.getOrCreateKotlinClass(ValueTimeMark.class),
                new Annotation[0]);
    }

    /**
     * Builds the same serializer as the method above, over ValueTimeMark with no annotations, but
     * as a separate instance. Only id 19 reaches it, so a change here affects id 19 alone.
     */
    private final Object createOrientationSerializer() {
        return new PolymorphicSerializer(Reflection.factory.getOrCreateKotlinClass(ValueTimeMark.class),
                new Annotation[0]);
    }

    /**
     * This method and the five after it return the shared Unit.INSTANCE. Ids 21 to 26 therefore
     * yield the same object as id 20 and the default branch, and a caller can tell them apart only
     * by the supplier it holds, not by the value.
     */
    private final Object createRuntimeLoopUnit() {
        return Unit.INSTANCE;
    }

    private final Object createSessionUnit20() {
        return Unit.INSTANCE;
    }

    private final Object createSessionUnit25() {
        return Unit.INSTANCE;
    }

    private final Object createSessionStyleUnit1() {
        return Unit.INSTANCE;
    }

    private final Object createSessionStyleUnit2() {
        return Unit.INSTANCE;
    }

    private final Object createCompassUnit() {
        return Unit.INSTANCE;
    }

    /**
     * Reads the static field MlnFfiStyleBinding.Companion_3 into a local before returning Unit.
     * Under Java's class initialization rules, that read initializes MlnFfiStyleBinding if it has
     * not been initialized yet, so id 27 can run that class's static initialization before
     * yielding Unit.
     */
    private final Object createStyleBindingUnit() {
        Companion companion = MlnFfiStyleBinding.Companion_3;
        return Unit.INSTANCE;
    }

    /**
     * Never returns normally: id 28 makes invoke throw an IllegalStateException with no message.
     * The Object return type only lets invoke return the call as its branch result.
     */
    private final Object createStyleCompositionFailure() {
        throw new IllegalStateException();
    }

    /**
     * Dispatches on classId with a switch. Each branch either builds its value inline or delegates
     * to one of the private create methods. Results are typed Object, so callers must cast to what
     * their id yields: Painter for ids 1 and 2, ImageVector for 3, DrawableResource for 7 to 9,
     * StringResource for 10 to 17, and PolymorphicSerializer for 18 and 19.
     */
    @Override
    public final Object invoke() {
        int id = classId;
        // Held once and returned by id 20 and by the default branch.
        Unit unit = Unit.INSTANCE;
        switch (id) {
            // Id 0 is the id AnchorKt passes. It returns the Anchor.Top singleton, so every call
            // yields the same object.
            case 0:
                {
                    // Reading AnchorKt.LocalAnchor runs AnchorKt's static block if it has not run
                    // yet. The value read plays no part in the result.
                    StaticProvidableCompositionLocal local = AnchorKt.LocalAnchor;
                    return Anchor.Top.INSTANCE;
                }
            // Wraps the bitmap held by ImageResourcesKt's emptyImageBitmap delegate in a
            // BitmapPainter, creating a new painter on every call.
            case 1:
                {
                    ImageBitmap value = (ImageBitmap) ImageResourcesKt.emptyImageBitmap$delegate.getValue();
                    return new BitmapPainter(value);
                }
            // Ids 2 and 3 return the delegate's value directly after a cast. If a delegate held
            // some other type, the cast would throw ClassCastException here.
            case 2:
                return (Painter) ImageResourcesKt.emptySvgPainter$delegate.getValue();
            case 3:
                return (ImageVector) ImageResourcesKt.emptyImageVector$delegate.getValue();
            // Ids 4 and 5 return library singletons: the default compose resource environment and
            // the Android resource reader.
            case 4:
                return ResourceEnvironmentKt.DefaultComposeEnvironment;
            case 5:
                {
                    // As in id 0, the read of ResourceReaderKt.LocalResourceReader only triggers
                    // that class's initialization. The result is
                    // DefaultAndroidResourceReader.INSTANCE either way.
                    StaticProvidableCompositionLocal local = ResourceReaderKt.LocalResourceReader;
                    return DefaultAndroidResourceReader.INSTANCE;
                }
            // Id 6 returns a string literal. Java interns literals, so every call gives the same
            // String instance.
            case 6:
                return "";
            // Ids 7 to 9 build drawable resources from a single unqualified item, so every locale
            // resolves to the same XML file. Offset and length of -1 mark the item as a whole file
            // rather than a slice, unlike the string items.
            case 7:
                {
                    EmptySet set = EmptySet.INSTANCE;
                    Set set1 = SetsKt.setOf(new ResourceItem(set,
                            "composeResources/org.maplibre.compose.generated/drawable/compass_needle.xml", -1L, -1L));
                    return new DrawableResource("drawable:compass_needle", set1);
                }
            case 8:
                {
                    EmptySet set = EmptySet.INSTANCE;
                    Set set1 = SetsKt.setOf(new ResourceItem(set,
                            "composeResources/org.maplibre.compose.generated/drawable/info.xml", -1L, -1L));
                    return new DrawableResource("drawable:info", set1);
                }
            case 9:
                {
                    EmptySet set = EmptySet.INSTANCE;
                    Set set1 = SetsKt.setOf(new ResourceItem(set,
                            "composeResources/org.maplibre.compose.generated/drawable/maplibre_logo.xml", -1L, -1L));
                    return new DrawableResource("drawable:maplibre_logo", set1);
                }
            // Id 10 builds string:attribution from 38 locale items plus the unqualified one. Every
            // item starts at offset 10 in its file, and only the lengths differ. Example:
            // values-en 10, 39 covers bytes 10 to 48, and compass in that file starts at 50.
            // Changing a length here means moving the later keys of that locale.
            case 10:
                {
                    // One slot for each of the 39 items below. The unqualified item goes last, at
                    // index 38.
                    ResourceItem[] items = new ResourceItem[39];
                    Set set = Level$EnumUnboxingLocalUtility.m("ar");
                    ResourceItem item = new ResourceItem(set,
                            "composeResources/org.maplibre.compose.generated/values-ar/strings.commonMain.cvr", 10L,
                            55L);
                    Set set1 = Level$EnumUnboxingLocalUtility.m("be");
                    ResourceItem item1 = new ResourceItem(set1,
                            "composeResources/org.maplibre.compose.generated/values-be/strings.commonMain.cvr", 10L,
                            59L);
                    Set set2 = Level$EnumUnboxingLocalUtility.m("ca");
                    ResourceItem item2 = new ResourceItem(set2,
                            "composeResources/org.maplibre.compose.generated/values-ca/strings.commonMain.cvr", 10L,
                            47L);
                    Set set3 = Level$EnumUnboxingLocalUtility.m("cs");
                    ResourceItem item3 = new ResourceItem(set3,
                            "composeResources/org.maplibre.compose.generated/values-cs/strings.commonMain.cvr", 10L,
                            39L);
                    Set set4 = Level$EnumUnboxingLocalUtility.m("cy");
                    ResourceItem item4 = new ResourceItem(set4,
                            "composeResources/org.maplibre.compose.generated/values-cy/strings.commonMain.cvr", 10L,
                            39L);
                    Set set5 = Level$EnumUnboxingLocalUtility.m("da");
                    ResourceItem item5 = new ResourceItem(set5,
                            "composeResources/org.maplibre.compose.generated/values-da/strings.commonMain.cvr", 10L,
                            39L);
                    Set set6 = Level$EnumUnboxingLocalUtility.m("de");
                    ResourceItem item6 = new ResourceItem(set6,
                            "composeResources/org.maplibre.compose.generated/values-de/strings.commonMain.cvr", 10L,
                            43L);
                    Set set7 = Level$EnumUnboxingLocalUtility.m("el");
                    ResourceItem item7 = new ResourceItem(set7,
                            "composeResources/org.maplibre.compose.generated/values-el/strings.commonMain.cvr", 10L,
                            55L);
                    // English and the unqualified item both use 39 bytes. Their compass items
                    // therefore share offset 50.
                    Set set8 = Level$EnumUnboxingLocalUtility.m("en");
                    ResourceItem item8 = new ResourceItem(set8,
                            "composeResources/org.maplibre.compose.generated/values-en/strings.commonMain.cvr", 10L,
                            39L);
                    Set set9 = Level$EnumUnboxingLocalUtility.m("es");
                    ResourceItem item9 = new ResourceItem(set9,
                            "composeResources/org.maplibre.compose.generated/values-es/strings.commonMain.cvr", 10L,
                            47L);
                    Set set10 = Level$EnumUnboxingLocalUtility.m("et");
                    ResourceItem item10 = new ResourceItem(set10,
                            "composeResources/org.maplibre.compose.generated/values-et/strings.commonMain.cvr", 10L,
                            67L);
                    Set set11 = Level$EnumUnboxingLocalUtility.m("eu");
                    ResourceItem item11 = new ResourceItem(set11,
                            "composeResources/org.maplibre.compose.generated/values-eu/strings.commonMain.cvr", 10L,
                            43L);
                    Set set12 = Level$EnumUnboxingLocalUtility.m("fa");
                    ResourceItem item12 = new ResourceItem(set12,
                            "composeResources/org.maplibre.compose.generated/values-fa/strings.commonMain.cvr", 10L,
                            47L);
                    Set set13 = Level$EnumUnboxingLocalUtility.m("fr");
                    ResourceItem item13 = new ResourceItem(set13,
                            "composeResources/org.maplibre.compose.generated/values-fr/strings.commonMain.cvr", 10L,
                            51L);
                    Set set14 = Level$EnumUnboxingLocalUtility.m("ga");
                    ResourceItem item14 = new ResourceItem(set14,
                            "composeResources/org.maplibre.compose.generated/values-ga/strings.commonMain.cvr", 10L,
                            47L);
                    Set set15 = Level$EnumUnboxingLocalUtility.m("gl");
                    ResourceItem item15 = new ResourceItem(set15,
                            "composeResources/org.maplibre.compose.generated/values-gl/strings.commonMain.cvr", 10L,
                            47L);
                    Set set16 = Level$EnumUnboxingLocalUtility.m("hr");
                    ResourceItem item16 = new ResourceItem(set16,
                            "composeResources/org.maplibre.compose.generated/values-hr/strings.commonMain.cvr", 10L,
                            43L);
                    Set set17 = Level$EnumUnboxingLocalUtility.m("hu");
                    ResourceItem item17 = new ResourceItem(set17,
                            "composeResources/org.maplibre.compose.generated/values-hu/strings.commonMain.cvr", 10L,
                            47L);
                    Set set18 = Level$EnumUnboxingLocalUtility.m("id");
                    ResourceItem item18 = new ResourceItem(set18,
                            "composeResources/org.maplibre.compose.generated/values-id/strings.commonMain.cvr", 10L,
                            39L);
                    Set set19 = Level$EnumUnboxingLocalUtility.m("it");
                    ResourceItem item19 = new ResourceItem(set19,
                            "composeResources/org.maplibre.compose.generated/values-it/strings.commonMain.cvr", 10L,
                            51L);
                    Set set20 = Level$EnumUnboxingLocalUtility.m("ko");
                    ResourceItem item20 = new ResourceItem(set20,
                            "composeResources/org.maplibre.compose.generated/values-ko/strings.commonMain.cvr", 10L,
                            39L);
                    Set set21 = Level$EnumUnboxingLocalUtility.m("kw");
                    ResourceItem item21 = new ResourceItem(set21,
                            "composeResources/org.maplibre.compose.generated/values-kw/strings.commonMain.cvr", 10L,
                            39L);
                    // values-ml has the longest attribution item, 91 bytes, ending at 100. Its
                    // compass item accordingly starts at 102.
                    Set set22 = Level$EnumUnboxingLocalUtility.m("ml");
                    ResourceItem item22 = new ResourceItem(set22,
                            "composeResources/org.maplibre.compose.generated/values-ml/strings.commonMain.cvr", 10L,
                            91L);
                    Set set23 = Level$EnumUnboxingLocalUtility.m("nl");
                    ResourceItem item23 = new ResourceItem(set23,
                            "composeResources/org.maplibre.compose.generated/values-nl/strings.commonMain.cvr", 10L,
                            43L);
                    Set set24 = Level$EnumUnboxingLocalUtility.m("pl");
                    ResourceItem item24 = new ResourceItem(set24,
                            "composeResources/org.maplibre.compose.generated/values-pl/strings.commonMain.cvr", 10L,
                            39L);
                    Set set25 = Level$EnumUnboxingLocalUtility.m("pt");
                    ResourceItem item25 = new ResourceItem(set25,
                            "composeResources/org.maplibre.compose.generated/values-pt/strings.commonMain.cvr", 10L,
                            47L);
                    Set set26 = Level$EnumUnboxingLocalUtility.m("ro");
                    ResourceItem item26 = new ResourceItem(set26,
                            "composeResources/org.maplibre.compose.generated/values-ro/strings.commonMain.cvr", 10L,
                            43L);
                    Set set27 = Level$EnumUnboxingLocalUtility.m("ru");
                    ResourceItem item27 = new ResourceItem(set27,
                            "composeResources/org.maplibre.compose.generated/values-ru/strings.commonMain.cvr", 10L,
                            59L);
                    Set set28 = Level$EnumUnboxingLocalUtility.m("sk");
                    ResourceItem item28 = new ResourceItem(set28,
                            "composeResources/org.maplibre.compose.generated/values-sk/strings.commonMain.cvr", 10L,
                            39L);
                    // values-sl is the shortest at 31 bytes, bytes 10 to 40. Its compass item
                    // therefore begins at 42 instead of the 50 seen for 39-byte locales such as cs
                    // or da.
                    Set set29 = Level$EnumUnboxingLocalUtility.m("sl");
                    ResourceItem item29 = new ResourceItem(set29,
                            "composeResources/org.maplibre.compose.generated/values-sl/strings.commonMain.cvr", 10L,
                            31L);
                    Set set30 = Level$EnumUnboxingLocalUtility.m("sr");
                    ResourceItem item30 = new ResourceItem(set30,
                            "composeResources/org.maplibre.compose.generated/values-sr/strings.commonMain.cvr", 10L,
                            51L);
                    Set set31 = Level$EnumUnboxingLocalUtility.m("sv");
                    ResourceItem item31 = new ResourceItem(set31,
                            "composeResources/org.maplibre.compose.generated/values-sv/strings.commonMain.cvr", 10L,
                            39L);
                    Set set32 = Level$EnumUnboxingLocalUtility.m("tr");
                    ResourceItem item32 = new ResourceItem(set32,
                            "composeResources/org.maplibre.compose.generated/values-tr/strings.commonMain.cvr", 10L,
                            43L);
                    Set set33 = Level$EnumUnboxingLocalUtility.m("uk");
                    ResourceItem item33 = new ResourceItem(set33,
                            "composeResources/org.maplibre.compose.generated/values-uk/strings.commonMain.cvr", 10L,
                            55L);
                    // The regional Chinese items reuse the plain zh slice, 10 and 43, but keep a
                    // region qualifier next to the language so each one maps to its own
                    // values-zh-rXX file.
                    Set set34 = ArraysKt.toSet(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")});
                    ResourceItem item34 = new ResourceItem(set34,
                            "composeResources/org.maplibre.compose.generated/values-zh-rHK/strings.commonMain.cvr", 10L,
                            43L);
                    Set set35 = ArraysKt.toSet(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("MO")});
                    ResourceItem item35 = new ResourceItem(set35,
                            "composeResources/org.maplibre.compose.generated/values-zh-rMO/strings.commonMain.cvr", 10L,
                            43L);
                    Set set36 = ArraysKt.toSet(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")});
                    ResourceItem item36 = new ResourceItem(set36,
                            "composeResources/org.maplibre.compose.generated/values-zh-rTW/strings.commonMain.cvr", 10L,
                            43L);
                    Set set37 = Level$EnumUnboxingLocalUtility.m("zh");
                    ResourceItem item37 = new ResourceItem(set37,
                            "composeResources/org.maplibre.compose.generated/values-zh/strings.commonMain.cvr", 10L,
                            43L);
                    // Unqualified fallback for attribution: bytes 10 to 48 of the plain values
                    // file, the same offset and length as values-en.
                    EmptySet set38 = EmptySet.INSTANCE;
                    ResourceItem item38 = new ResourceItem(set38,
                            "composeResources/org.maplibre.compose.generated/values/strings.commonMain.cvr", 10L, 39L);
                    items[0] = item;
                    items[1] = item1;
                    items[2] = item2;
                    items[3] = item3;
                    items[4] = item4;
                    items[5] = item5;
                    items[6] = item6;
                    items[7] = item7;
                    items[8] = item8;
                    items[9] = item9;
                    items[10] = item10;
                    items[11] = item11;
                    items[12] = item12;
                    items[13] = item13;
                    items[14] = item14;
                    items[15] = item15;
                    items[16] = item16;
                    items[17] = item17;
                    items[18] = item18;
                    items[19] = item19;
                    items[20] = item20;
                    items[21] = item21;
                    items[22] = item22;
                    items[23] = item23;
                    items[24] = item24;
                    items[25] = item25;
                    items[26] = item26;
                    items[27] = item27;
                    items[28] = item28;
                    items[29] = item29;
                    items[30] = item30;
                    items[31] = item31;
                    items[32] = item32;
                    items[33] = item33;
                    items[34] = item34;
                    items[35] = item35;
                    items[36] = item36;
                    items[37] = item37;
                    items[38] = item38;
                    // Packs the 39 items, in slot order, under string:attribution.
                    Set set39 = ArraysKt.toSet(items);
                    return new StringResource("string:attribution", set39);
                }
            // Id 11 builds string:compass, the largest table: 122 locale items, including
            // three-letter tags such as ast, azb and yue, plus one unqualified item, 123 in all.
            // The offset depends on whether the file also has an attribution item in case 10.
            // values-af has none, so compass starts at 10. values-ar has attribution at bytes 10
            // to 64, so compass starts at 66.
            case 11:
                {
                    Set set = Level$EnumUnboxingLocalUtility.m("af");
                    // Locales absent from the attribution table, such as af, an and ast, start
                    // compass at 10, the offset attribution takes in the files that have it.
                    ResourceItem item = new ResourceItem(set,
                            "composeResources/org.maplibre.compose.generated/values-af/strings.commonMain.cvr", 10L,
                            23L);
                    Set set1 = Level$EnumUnboxingLocalUtility.m("an");
                    ResourceItem item1 = new ResourceItem(set1,
                            "composeResources/org.maplibre.compose.generated/values-an/strings.commonMain.cvr", 10L,
                            27L);
                    Set set2 = Level$EnumUnboxingLocalUtility.m("ar");
                    // values-ar: 66 + 31 = 97, so bytes 66 to 96. kilometers_symbol in that file
                    // begins two later, at 98.
                    ResourceItem item2 = new ResourceItem(set2,
                            "composeResources/org.maplibre.compose.generated/values-ar/strings.commonMain.cvr", 66L,
                            31L);
                    Set set3 = Level$EnumUnboxingLocalUtility.m("ast");
                    ResourceItem item3 = new ResourceItem(set3,
                            "composeResources/org.maplibre.compose.generated/values-ast/strings.commonMain.cvr", 10L,
                            27L);
                    Set set4 = Level$EnumUnboxingLocalUtility.m("az");
                    ResourceItem item4 = new ResourceItem(set4,
                            "composeResources/org.maplibre.compose.generated/values-az/strings.commonMain.cvr", 10L,
                            23L);
                    Set set5 = Level$EnumUnboxingLocalUtility.m("azb");
                    ResourceItem item5 = new ResourceItem(set5,
                            "composeResources/org.maplibre.compose.generated/values-azb/strings.commonMain.cvr", 10L,
                            47L);
                    Set set6 = Level$EnumUnboxingLocalUtility.m("ba");
                    ResourceItem item6 = new ResourceItem(set6,
                            "composeResources/org.maplibre.compose.generated/values-ba/strings.commonMain.cvr", 10L,
                            31L);
                    Set set7 = Level$EnumUnboxingLocalUtility.m("be");
                    // values-be and values-ru have 59-byte attribution items (bytes 10 to 68),
                    // which puts compass at 70. el, uk and ar use 55 bytes and start at 66.
                    ResourceItem item7 = new ResourceItem(set7,
                            "composeResources/org.maplibre.compose.generated/values-be/strings.commonMain.cvr", 70L,
                            31L);
                    Set set8 = Level$EnumUnboxingLocalUtility.m("bg");
                    ResourceItem item8 = new ResourceItem(set8,
                            "composeResources/org.maplibre.compose.generated/values-bg/strings.commonMain.cvr", 10L,
                            31L);
                    Set set9 = Level$EnumUnboxingLocalUtility.m("bho");
                    ResourceItem item9 = new ResourceItem(set9,
                            "composeResources/org.maplibre.compose.generated/values-bho/strings.commonMain.cvr", 10L,
                            51L);
                    Set set10 = Level$EnumUnboxingLocalUtility.m("bn");
                    ResourceItem item10 = new ResourceItem(set10,
                            "composeResources/org.maplibre.compose.generated/values-bn/strings.commonMain.cvr", 10L,
                            39L);
                    Set set11 = Level$EnumUnboxingLocalUtility.m("br");
                    ResourceItem item11 = new ResourceItem(set11,
                            "composeResources/org.maplibre.compose.generated/values-br/strings.commonMain.cvr", 10L,
                            27L);
                    Set set12 = Level$EnumUnboxingLocalUtility.m("bs");
                    ResourceItem item12 = new ResourceItem(set12,
                            "composeResources/org.maplibre.compose.generated/values-bs/strings.commonMain.cvr", 10L,
                            23L);
                    Set set13 = Level$EnumUnboxingLocalUtility.m("bxr");
                    ResourceItem item13 = new ResourceItem(set13,
                            "composeResources/org.maplibre.compose.generated/values-bxr/strings.commonMain.cvr", 10L,
                            31L);
                    Set set14 = Level$EnumUnboxingLocalUtility.m("ca");
                    // ca, es, fa, ga, gl, hu and pt all have 47-byte attribution items ending at
                    // 56, so their compass items start at 58.
                    ResourceItem item14 = new ResourceItem(set14,
                            "composeResources/org.maplibre.compose.generated/values-ca/strings.commonMain.cvr", 58L,
                            27L);
                    Set set15 = Level$EnumUnboxingLocalUtility.m("cdo");
                    ResourceItem item15 = new ResourceItem(set15,
                            "composeResources/org.maplibre.compose.generated/values-cdo/strings.commonMain.cvr", 10L,
                            31L);
                    Set set16 = Level$EnumUnboxingLocalUtility.m("ckb");
                    ResourceItem item16 = new ResourceItem(set16,
                            "composeResources/org.maplibre.compose.generated/values-ckb/strings.commonMain.cvr", 10L,
                            39L);
                    Set set17 = Level$EnumUnboxingLocalUtility.m("cs");
                    ResourceItem item17 = new ResourceItem(set17,
                            "composeResources/org.maplibre.compose.generated/values-cs/strings.commonMain.cvr", 50L,
                            23L);
                    Set set18 = Level$EnumUnboxingLocalUtility.m("cv");
                    ResourceItem item18 = new ResourceItem(set18,
                            "composeResources/org.maplibre.compose.generated/values-cv/strings.commonMain.cvr", 10L,
                            31L);
                    Set set19 = Level$EnumUnboxingLocalUtility.m("cy");
                    ResourceItem item19 = new ResourceItem(set19,
                            "composeResources/org.maplibre.compose.generated/values-cy/strings.commonMain.cvr", 50L,
                            27L);
                    Set set20 = Level$EnumUnboxingLocalUtility.m("da");
                    ResourceItem item20 = new ResourceItem(set20,
                            "composeResources/org.maplibre.compose.generated/values-da/strings.commonMain.cvr", 50L,
                            23L);
                    Set set21 = Level$EnumUnboxingLocalUtility.m("de");
                    // A 43-byte attribution (bytes 10 to 52) puts compass at 54, as for de, eu,
                    // hr, nl, ro, tr and all four zh items.
                    ResourceItem item21 = new ResourceItem(set21,
                            "composeResources/org.maplibre.compose.generated/values-de/strings.commonMain.cvr", 54L,
                            27L);
                    Set set22 = Level$EnumUnboxingLocalUtility.m("el");
                    ResourceItem item22 = new ResourceItem(set22,
                            "composeResources/org.maplibre.compose.generated/values-el/strings.commonMain.cvr", 66L,
                            31L);
                    Set set23 = Level$EnumUnboxingLocalUtility.m("en");
                    ResourceItem item23 = new ResourceItem(set23,
                            "composeResources/org.maplibre.compose.generated/values-en/strings.commonMain.cvr", 50L,
                            27L);
                    Set set24 = Level$EnumUnboxingLocalUtility.m("eo");
                    ResourceItem item24 = new ResourceItem(set24,
                            "composeResources/org.maplibre.compose.generated/values-eo/strings.commonMain.cvr", 10L,
                            27L);
                    Set set25 = Level$EnumUnboxingLocalUtility.m("es");
                    ResourceItem item25 = new ResourceItem(set25,
                            "composeResources/org.maplibre.compose.generated/values-es/strings.commonMain.cvr", 58L,
                            27L);
                    Set set26 = Level$EnumUnboxingLocalUtility.m("et");
                    // values-et has a 67-byte attribution ending at 76, so compass starts at 78.
                    ResourceItem item26 = new ResourceItem(set26,
                            "composeResources/org.maplibre.compose.generated/values-et/strings.commonMain.cvr", 78L,
                            27L);
                    Set set27 = Level$EnumUnboxingLocalUtility.m("eu");
                    ResourceItem item27 = new ResourceItem(set27,
                            "composeResources/org.maplibre.compose.generated/values-eu/strings.commonMain.cvr", 54L,
                            31L);
                    Set set28 = Level$EnumUnboxingLocalUtility.m("fa");
                    ResourceItem item28 = new ResourceItem(set28,
                            "composeResources/org.maplibre.compose.generated/values-fa/strings.commonMain.cvr", 58L,
                            35L);
                    Set set29 = Level$EnumUnboxingLocalUtility.m("fi");
                    ResourceItem item29 = new ResourceItem(set29,
                            "composeResources/org.maplibre.compose.generated/values-fi/strings.commonMain.cvr", 10L,
                            27L);
                    Set set30 = Level$EnumUnboxingLocalUtility.m("fo");
                    ResourceItem item30 = new ResourceItem(set30,
                            "composeResources/org.maplibre.compose.generated/values-fo/strings.commonMain.cvr", 10L,
                            27L);
                    Set set31 = Level$EnumUnboxingLocalUtility.m("fr");
                    // fr, it and sr have 51-byte attribution items ending at 60, so compass starts
                    // at 62.
                    ResourceItem item31 = new ResourceItem(set31,
                            "composeResources/org.maplibre.compose.generated/values-fr/strings.commonMain.cvr", 62L,
                            27L);
                    Set set32 = Level$EnumUnboxingLocalUtility.m("fy");
                    ResourceItem item32 = new ResourceItem(set32,
                            "composeResources/org.maplibre.compose.generated/values-fy/strings.commonMain.cvr", 10L,
                            23L);
                    Set set33 = Level$EnumUnboxingLocalUtility.m("ga");
                    ResourceItem item33 = new ResourceItem(set33,
                            "composeResources/org.maplibre.compose.generated/values-ga/strings.commonMain.cvr", 58L,
                            27L);
                    Set set34 = Level$EnumUnboxingLocalUtility.m("gan");
                    ResourceItem item34 = new ResourceItem(set34,
                            "composeResources/org.maplibre.compose.generated/values-gan/strings.commonMain.cvr", 10L,
                            23L);
                    Set set35 = Level$EnumUnboxingLocalUtility.m("gcr");
                    ResourceItem item35 = new ResourceItem(set35,
                            "composeResources/org.maplibre.compose.generated/values-gcr/strings.commonMain.cvr", 10L,
                            23L);
                    Set set36 = Level$EnumUnboxingLocalUtility.m("gd");
                    ResourceItem item36 = new ResourceItem(set36,
                            "composeResources/org.maplibre.compose.generated/values-gd/strings.commonMain.cvr", 10L,
                            27L);
                    Set set37 = Level$EnumUnboxingLocalUtility.m("gl");
                    ResourceItem item37 = new ResourceItem(set37,
                            "composeResources/org.maplibre.compose.generated/values-gl/strings.commonMain.cvr", 58L,
                            27L);
                    Set set38 = Level$EnumUnboxingLocalUtility.m("gu");
                    ResourceItem item38 = new ResourceItem(set38,
                            "composeResources/org.maplibre.compose.generated/values-gu/strings.commonMain.cvr", 10L,
                            51L);
                    Set set39 = Level$EnumUnboxingLocalUtility.m("ha");
                    ResourceItem item39 = new ResourceItem(set39,
                            "composeResources/org.maplibre.compose.generated/values-ha/strings.commonMain.cvr", 10L,
                            23L);
                    Set set40 = Level$EnumUnboxingLocalUtility.m("hbs");
                    ResourceItem item40 = new ResourceItem(set40,
                            "composeResources/org.maplibre.compose.generated/values-hbs/strings.commonMain.cvr", 10L,
                            23L);
                    Set set41 = Level$EnumUnboxingLocalUtility.m("he");
                    ResourceItem item41 = new ResourceItem(set41,
                            "composeResources/org.maplibre.compose.generated/values-he/strings.commonMain.cvr", 10L,
                            27L);
                    Set set42 = Level$EnumUnboxingLocalUtility.m("hi");
                    ResourceItem item42 = new ResourceItem(set42,
                            "composeResources/org.maplibre.compose.generated/values-hi/strings.commonMain.cvr", 10L,
                            47L);
                    Set set43 = Level$EnumUnboxingLocalUtility.m("hr");
                    ResourceItem item43 = new ResourceItem(set43,
                            "composeResources/org.maplibre.compose.generated/values-hr/strings.commonMain.cvr", 54L,
                            23L);
                    Set set44 = Level$EnumUnboxingLocalUtility.m("hu");
                    ResourceItem item44 = new ResourceItem(set44,
                            "composeResources/org.maplibre.compose.generated/values-hu/strings.commonMain.cvr", 58L,
                            27L);
                    Set set45 = Level$EnumUnboxingLocalUtility.m("hy");
                    ResourceItem item45 = new ResourceItem(set45,
                            "composeResources/org.maplibre.compose.generated/values-hy/strings.commonMain.cvr", 10L,
                            47L);
                    Set set46 = Level$EnumUnboxingLocalUtility.m("ia");
                    ResourceItem item46 = new ResourceItem(set46,
                            "composeResources/org.maplibre.compose.generated/values-ia/strings.commonMain.cvr", 10L,
                            27L);
                    Set set47 = Level$EnumUnboxingLocalUtility.m("id");
                    ResourceItem item47 = new ResourceItem(set47,
                            "composeResources/org.maplibre.compose.generated/values-id/strings.commonMain.cvr", 50L,
                            23L);
                    Set set48 = Level$EnumUnboxingLocalUtility.m("io");
                    ResourceItem item48 = new ResourceItem(set48,
                            "composeResources/org.maplibre.compose.generated/values-io/strings.commonMain.cvr", 10L,
                            23L);
                    Set set49 = Level$EnumUnboxingLocalUtility.m("is");
                    ResourceItem item49 = new ResourceItem(set49,
                            "composeResources/org.maplibre.compose.generated/values-is/strings.commonMain.cvr", 10L,
                            27L);
                    Set set50 = Level$EnumUnboxingLocalUtility.m("it");
                    ResourceItem item50 = new ResourceItem(set50,
                            "composeResources/org.maplibre.compose.generated/values-it/strings.commonMain.cvr", 62L,
                            27L);
                    Set set51 = Level$EnumUnboxingLocalUtility.m("ja");
                    ResourceItem item51 = new ResourceItem(set51,
                            "composeResources/org.maplibre.compose.generated/values-ja/strings.commonMain.cvr", 10L,
                            31L);
                    Set set52 = Level$EnumUnboxingLocalUtility.m("jam");
                    ResourceItem item52 = new ResourceItem(set52,
                            "composeResources/org.maplibre.compose.generated/values-jam/strings.commonMain.cvr", 10L,
                            23L);
                    Set set53 = Level$EnumUnboxingLocalUtility.m("jbo");
                    ResourceItem item53 = new ResourceItem(set53,
                            "composeResources/org.maplibre.compose.generated/values-jbo/strings.commonMain.cvr", 10L,
                            27L);
                    Set set54 = Level$EnumUnboxingLocalUtility.m("jv");
                    ResourceItem item54 = new ResourceItem(set54,
                            "composeResources/org.maplibre.compose.generated/values-jv/strings.commonMain.cvr", 10L,
                            23L);
                    Set set55 = Level$EnumUnboxingLocalUtility.m("ka");
                    ResourceItem item55 = new ResourceItem(set55,
                            "composeResources/org.maplibre.compose.generated/values-ka/strings.commonMain.cvr", 10L,
                            43L);
                    Set set56 = Level$EnumUnboxingLocalUtility.m("kaa");
                    ResourceItem item56 = new ResourceItem(set56,
                            "composeResources/org.maplibre.compose.generated/values-kaa/strings.commonMain.cvr", 10L,
                            23L);
                    Set set57 = Level$EnumUnboxingLocalUtility.m("kg");
                    ResourceItem item57 = new ResourceItem(set57,
                            "composeResources/org.maplibre.compose.generated/values-kg/strings.commonMain.cvr", 10L,
                            23L);
                    Set set58 = Level$EnumUnboxingLocalUtility.m("kk");
                    ResourceItem item58 = new ResourceItem(set58,
                            "composeResources/org.maplibre.compose.generated/values-kk/strings.commonMain.cvr", 10L,
                            31L);
                    Set set59 = Level$EnumUnboxingLocalUtility.m("km");
                    ResourceItem item59 = new ResourceItem(set59,
                            "composeResources/org.maplibre.compose.generated/values-km/strings.commonMain.cvr", 10L,
                            51L);
                    Set set60 = Level$EnumUnboxingLocalUtility.m("kn");
                    ResourceItem item60 = new ResourceItem(set60,
                            "composeResources/org.maplibre.compose.generated/values-kn/strings.commonMain.cvr", 10L,
                            47L);
                    Set set61 = Level$EnumUnboxingLocalUtility.m("ko");
                    ResourceItem item61 = new ResourceItem(set61,
                            "composeResources/org.maplibre.compose.generated/values-ko/strings.commonMain.cvr", 50L,
                            27L);
                    Set set62 = Level$EnumUnboxingLocalUtility.m("kw");
                    ResourceItem item62 = new ResourceItem(set62,
                            "composeResources/org.maplibre.compose.generated/values-kw/strings.commonMain.cvr", 50L,
                            31L);
                    Set set63 = Level$EnumUnboxingLocalUtility.m("ky");
                    ResourceItem item63 = new ResourceItem(set63,
                            "composeResources/org.maplibre.compose.generated/values-ky/strings.commonMain.cvr", 10L,
                            31L);
                    Set set64 = Level$EnumUnboxingLocalUtility.m("la");
                    ResourceItem item64 = new ResourceItem(set64,
                            "composeResources/org.maplibre.compose.generated/values-la/strings.commonMain.cvr", 10L,
                            35L);
                    Set set65 = Level$EnumUnboxingLocalUtility.m("lo");
                    ResourceItem item65 = new ResourceItem(set65,
                            "composeResources/org.maplibre.compose.generated/values-lo/strings.commonMain.cvr", 10L,
                            43L);
                    Set set66 = Level$EnumUnboxingLocalUtility.m("lt");
                    ResourceItem item66 = new ResourceItem(set66,
                            "composeResources/org.maplibre.compose.generated/values-lt/strings.commonMain.cvr", 10L,
                            27L);
                    Set set67 = Level$EnumUnboxingLocalUtility.m("lv");
                    ResourceItem item67 = new ResourceItem(set67,
                            "composeResources/org.maplibre.compose.generated/values-lv/strings.commonMain.cvr", 10L,
                            27L);
                    Set set68 = Level$EnumUnboxingLocalUtility.m("mg");
                    ResourceItem item68 = new ResourceItem(set68,
                            "composeResources/org.maplibre.compose.generated/values-mg/strings.commonMain.cvr", 10L,
                            35L);
                    Set set69 = Level$EnumUnboxingLocalUtility.m("mk");
                    ResourceItem item69 = new ResourceItem(set69,
                            "composeResources/org.maplibre.compose.generated/values-mk/strings.commonMain.cvr", 10L,
                            31L);
                    Set set70 = Level$EnumUnboxingLocalUtility.m("ml");
                    ResourceItem item70 = new ResourceItem(set70,
                            "composeResources/org.maplibre.compose.generated/values-ml/strings.commonMain.cvr", 102L,
                            43L);
                    Set set71 = Level$EnumUnboxingLocalUtility.m("mn");
                    ResourceItem item71 = new ResourceItem(set71,
                            "composeResources/org.maplibre.compose.generated/values-mn/strings.commonMain.cvr", 10L,
                            31L);
                    Set set72 = Level$EnumUnboxingLocalUtility.m("mr");
                    ResourceItem item72 = new ResourceItem(set72,
                            "composeResources/org.maplibre.compose.generated/values-mr/strings.commonMain.cvr", 10L,
                            51L);
                    Set set73 = Level$EnumUnboxingLocalUtility.m("ms");
                    ResourceItem item73 = new ResourceItem(set73,
                            "composeResources/org.maplibre.compose.generated/values-ms/strings.commonMain.cvr", 10L,
                            23L);
                    Set set74 = Level$EnumUnboxingLocalUtility.m("my");
                    ResourceItem item74 = new ResourceItem(set74,
                            "composeResources/org.maplibre.compose.generated/values-my/strings.commonMain.cvr", 10L,
                            87L);
                    Set set75 = Level$EnumUnboxingLocalUtility.m("nb");
                    ResourceItem item75 = new ResourceItem(set75,
                            "composeResources/org.maplibre.compose.generated/values-nb/strings.commonMain.cvr", 10L,
                            27L);
                    Set set76 = Level$EnumUnboxingLocalUtility.m("ne");
                    ResourceItem item76 = new ResourceItem(set76,
                            "composeResources/org.maplibre.compose.generated/values-ne/strings.commonMain.cvr", 10L,
                            39L);
                    Set set77 = Level$EnumUnboxingLocalUtility.m("nl");
                    ResourceItem item77 = new ResourceItem(set77,
                            "composeResources/org.maplibre.compose.generated/values-nl/strings.commonMain.cvr", 54L,
                            23L);
                    Set set78 = Level$EnumUnboxingLocalUtility.m("nn");
                    ResourceItem item78 = new ResourceItem(set78,
                            "composeResources/org.maplibre.compose.generated/values-nn/strings.commonMain.cvr", 10L,
                            27L);
                    Set set79 = Level$EnumUnboxingLocalUtility.m("no");
                    ResourceItem item79 = new ResourceItem(set79,
                            "composeResources/org.maplibre.compose.generated/values-no/strings.commonMain.cvr", 10L,
                            27L);
                    Set set80 = Level$EnumUnboxingLocalUtility.m("oc");
                    ResourceItem item80 = new ResourceItem(set80,
                            "composeResources/org.maplibre.compose.generated/values-oc/strings.commonMain.cvr", 10L,
                            27L);
                    Set set81 = Level$EnumUnboxingLocalUtility.m("om");
                    ResourceItem item81 = new ResourceItem(set81,
                            "composeResources/org.maplibre.compose.generated/values-om/strings.commonMain.cvr", 10L,
                            31L);
                    Set set82 = Level$EnumUnboxingLocalUtility.m("or");
                    ResourceItem item82 = new ResourceItem(set82,
                            "composeResources/org.maplibre.compose.generated/values-or/strings.commonMain.cvr", 10L,
                            39L);
                    Set set83 = Level$EnumUnboxingLocalUtility.m("pa");
                    ResourceItem item83 = new ResourceItem(set83,
                            "composeResources/org.maplibre.compose.generated/values-pa/strings.commonMain.cvr", 10L,
                            55L);
                    Set set84 = Level$EnumUnboxingLocalUtility.m("pam");
                    ResourceItem item84 = new ResourceItem(set84,
                            "composeResources/org.maplibre.compose.generated/values-pam/strings.commonMain.cvr", 10L,
                            27L);
                    Set set85 = Level$EnumUnboxingLocalUtility.m("pap");
                    ResourceItem item85 = new ResourceItem(set85,
                            "composeResources/org.maplibre.compose.generated/values-pap/strings.commonMain.cvr", 10L,
                            23L);
                    Set set86 = Level$EnumUnboxingLocalUtility.m("pl");
                    ResourceItem item86 = new ResourceItem(set86,
                            "composeResources/org.maplibre.compose.generated/values-pl/strings.commonMain.cvr", 50L,
                            23L);
                    Set set87 = Level$EnumUnboxingLocalUtility.m("pnb");
                    ResourceItem item87 = new ResourceItem(set87,
                            "composeResources/org.maplibre.compose.generated/values-pnb/strings.commonMain.cvr", 10L,
                            35L);
                    Set set88 = Level$EnumUnboxingLocalUtility.m("ps");
                    ResourceItem item88 = new ResourceItem(set88,
                            "composeResources/org.maplibre.compose.generated/values-ps/strings.commonMain.cvr", 10L,
                            35L);
                    Set set89 = Level$EnumUnboxingLocalUtility.m("pt");
                    ResourceItem item89 = new ResourceItem(set89,
                            "composeResources/org.maplibre.compose.generated/values-pt/strings.commonMain.cvr", 58L,
                            27L);
                    Set set90 = Level$EnumUnboxingLocalUtility.m("qu");
                    ResourceItem item90 = new ResourceItem(set90,
                            "composeResources/org.maplibre.compose.generated/values-qu/strings.commonMain.cvr", 10L,
                            35L);
                    Set set91 = Level$EnumUnboxingLocalUtility.m("ro");
                    ResourceItem item91 = new ResourceItem(set91,
                            "composeResources/org.maplibre.compose.generated/values-ro/strings.commonMain.cvr", 54L,
                            27L);
                    Set set92 = Level$EnumUnboxingLocalUtility.m("ru");
                    ResourceItem item92 = new ResourceItem(set92,
                            "composeResources/org.maplibre.compose.generated/values-ru/strings.commonMain.cvr", 70L,
                            31L);
                    Set set93 = Level$EnumUnboxingLocalUtility.m("sd");
                    ResourceItem item93 = new ResourceItem(set93,
                            "composeResources/org.maplibre.compose.generated/values-sd/strings.commonMain.cvr", 10L,
                            35L);
                    Set set94 = Level$EnumUnboxingLocalUtility.m("se");
                    ResourceItem item94 = new ResourceItem(set94,
                            "composeResources/org.maplibre.compose.generated/values-se/strings.commonMain.cvr", 10L,
                            27L);
                    Set set95 = Level$EnumUnboxingLocalUtility.m("si");
                    ResourceItem item95 = new ResourceItem(set95,
                            "composeResources/org.maplibre.compose.generated/values-si/strings.commonMain.cvr", 10L,
                            43L);
                    Set set96 = Level$EnumUnboxingLocalUtility.m("sk");
                    ResourceItem item96 = new ResourceItem(set96,
                            "composeResources/org.maplibre.compose.generated/values-sk/strings.commonMain.cvr", 50L,
                            23L);
                    Set set97 = Level$EnumUnboxingLocalUtility.m("sl");
                    ResourceItem item97 = new ResourceItem(set97,
                            "composeResources/org.maplibre.compose.generated/values-sl/strings.commonMain.cvr", 42L,
                            23L);
                    Set set98 = Level$EnumUnboxingLocalUtility.m("sq");
                    ResourceItem item98 = new ResourceItem(set98,
                            "composeResources/org.maplibre.compose.generated/values-sq/strings.commonMain.cvr", 10L,
                            27L);
                    Set set99 = Level$EnumUnboxingLocalUtility.m("sr");
                    ResourceItem item99 = new ResourceItem(set99,
                            "composeResources/org.maplibre.compose.generated/values-sr/strings.commonMain.cvr", 62L,
                            31L);
                    Set set100 = Level$EnumUnboxingLocalUtility.m("su");
                    ResourceItem item100 = new ResourceItem(set100,
                            "composeResources/org.maplibre.compose.generated/values-su/strings.commonMain.cvr", 10L,
                            23L);
                    Set set101 = Level$EnumUnboxingLocalUtility.m("sv");
                    ResourceItem item101 = new ResourceItem(set101,
                            "composeResources/org.maplibre.compose.generated/values-sv/strings.commonMain.cvr", 50L,
                            27L);
                    Set set102 = Level$EnumUnboxingLocalUtility.m("sw");
                    ResourceItem item102 = new ResourceItem(set102,
                            "composeResources/org.maplibre.compose.generated/values-sw/strings.commonMain.cvr", 10L,
                            23L);
                    Set set103 = Level$EnumUnboxingLocalUtility.m("ta");
                    ResourceItem item103 = new ResourceItem(set103,
                            "composeResources/org.maplibre.compose.generated/values-ta/strings.commonMain.cvr", 10L,
                            55L);
                    Set set104 = Level$EnumUnboxingLocalUtility.m("te");
                    ResourceItem item104 = new ResourceItem(set104,
                            "composeResources/org.maplibre.compose.generated/values-te/strings.commonMain.cvr", 10L,
                            47L);
                    Set set105 = Level$EnumUnboxingLocalUtility.m("tg");
                    ResourceItem item105 = new ResourceItem(set105,
                            "composeResources/org.maplibre.compose.generated/values-tg/strings.commonMain.cvr", 10L,
                            31L);
                    Set set106 = Level$EnumUnboxingLocalUtility.m("th");
                    ResourceItem item106 = new ResourceItem(set106,
                            "composeResources/org.maplibre.compose.generated/values-th/strings.commonMain.cvr", 10L,
                            43L);
                    Set set107 = Level$EnumUnboxingLocalUtility.m("tl");
                    ResourceItem item107 = new ResourceItem(set107,
                            "composeResources/org.maplibre.compose.generated/values-tl/strings.commonMain.cvr", 10L,
                            23L);
                    Set set108 = Level$EnumUnboxingLocalUtility.m("tr");
                    ResourceItem item108 = new ResourceItem(set108,
                            "composeResources/org.maplibre.compose.generated/values-tr/strings.commonMain.cvr", 54L,
                            23L);
                    Set set109 = Level$EnumUnboxingLocalUtility.m("tt");
                    ResourceItem item109 = new ResourceItem(set109,
                            "composeResources/org.maplibre.compose.generated/values-tt/strings.commonMain.cvr", 10L,
                            31L);
                    Set set110 = Level$EnumUnboxingLocalUtility.m("uk");
                    ResourceItem item110 = new ResourceItem(set110,
                            "composeResources/org.maplibre.compose.generated/values-uk/strings.commonMain.cvr", 66L,
                            31L);
                    Set set111 = Level$EnumUnboxingLocalUtility.m("ur");
                    ResourceItem item111 = new ResourceItem(set111,
                            "composeResources/org.maplibre.compose.generated/values-ur/strings.commonMain.cvr", 10L,
                            35L);
                    Set set112 = Level$EnumUnboxingLocalUtility.m("uz");
                    ResourceItem item112 = new ResourceItem(set112,
                            "composeResources/org.maplibre.compose.generated/values-uz/strings.commonMain.cvr", 10L,
                            23L);
                    Set set113 = Level$EnumUnboxingLocalUtility.m("vi");
                    ResourceItem item113 = new ResourceItem(set113,
                            "composeResources/org.maplibre.compose.generated/values-vi/strings.commonMain.cvr", 10L,
                            27L);
                    Set set114 = Level$EnumUnboxingLocalUtility.m("war");
                    ResourceItem item114 = new ResourceItem(set114,
                            "composeResources/org.maplibre.compose.generated/values-war/strings.commonMain.cvr", 10L,
                            23L);
                    Set set115 = Level$EnumUnboxingLocalUtility.m("wuu");
                    ResourceItem item115 = new ResourceItem(set115,
                            "composeResources/org.maplibre.compose.generated/values-wuu/strings.commonMain.cvr", 10L,
                            27L);
                    Set set116 = Level$EnumUnboxingLocalUtility.m("yi");
                    ResourceItem item116 = new ResourceItem(set116,
                            "composeResources/org.maplibre.compose.generated/values-yi/strings.commonMain.cvr", 10L,
                            31L);
                    Set set117 = Level$EnumUnboxingLocalUtility.m("yue");
                    ResourceItem item117 = new ResourceItem(set117,
                            "composeResources/org.maplibre.compose.generated/values-yue/strings.commonMain.cvr", 10L,
                            23L);
                    // The regional zh compass items match plain zh, 54 and 27, and differ only in
                    // the region qualifier and the folder.
                    Set set118 = ArraysKt.toSet(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")});
                    ResourceItem item118 = new ResourceItem(set118,
                            "composeResources/org.maplibre.compose.generated/values-zh-rHK/strings.commonMain.cvr", 54L,
                            27L);
                    Set set119 = ArraysKt.toSet(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("MO")});
                    ResourceItem item119 = new ResourceItem(set119,
                            "composeResources/org.maplibre.compose.generated/values-zh-rMO/strings.commonMain.cvr", 54L,
                            27L);
                    Set set120 = ArraysKt.toSet(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")});
                    ResourceItem item120 = new ResourceItem(set120,
                            "composeResources/org.maplibre.compose.generated/values-zh-rTW/strings.commonMain.cvr", 54L,
                            27L);
                    Set set121 = Level$EnumUnboxingLocalUtility.m("zh");
                    ResourceItem item121 = new ResourceItem(set121,
                            "composeResources/org.maplibre.compose.generated/values-zh/strings.commonMain.cvr", 54L,
                            27L);
                    // Allocated only after all 122 locale items exist. The unqualified item122 is
                    // built during the filling below but must still land in the last slot, 122.
                    ResourceItem[] items = new ResourceItem[123];
                    items[0] = item;
                    items[1] = item1;
                    items[2] = item2;
                    items[3] = item3;
                    items[4] = item4;
                    items[5] = item5;
                    items[6] = item6;
                    items[7] = item7;
                    items[8] = item8;
                    items[9] = item9;
                    items[10] = item10;
                    items[11] = item11;
                    items[12] = item12;
                    items[13] = item13;
                    items[14] = item14;
                    items[15] = item15;
                    items[16] = item16;
                    items[17] = item17;
                    items[18] = item18;
                    items[19] = item19;
                    items[20] = item20;
                    items[21] = item21;
                    items[22] = item22;
                    items[23] = item23;
                    items[24] = item24;
                    items[25] = item25;
                    items[26] = item26;
                    items[27] = item27;
                    items[28] = item28;
                    items[29] = item29;
                    items[30] = item30;
                    items[31] = item31;
                    items[32] = item32;
                    items[33] = item33;
                    items[34] = item34;
                    items[35] = item35;
                    items[36] = item36;
                    items[37] = item37;
                    items[38] = item38;
                    items[39] = item39;
                    items[40] = item40;
                    items[41] = item41;
                    items[42] = item42;
                    items[43] = item43;
                    items[44] = item44;
                    items[45] = item45;
                    items[46] = item46;
                    items[47] = item47;
                    items[48] = item48;
                    items[49] = item49;
                    items[50] = item50;
                    items[51] = item51;
                    items[52] = item52;
                    items[53] = item53;
                    items[54] = item54;
                    items[55] = item55;
                    items[56] = item56;
                    items[57] = item57;
                    items[58] = item58;
                    items[59] = item59;
                    items[60] = item60;
                    items[61] = item61;
                    // Built partway through filling but stored at index 122. Moving this
                    // construction does not change the result, while a different index would leave
                    // a slot null or overwrite another item. Its range, bytes 50 to 76, matches
                    // values-en.
                    EmptySet set122 = EmptySet.INSTANCE;
                    ResourceItem item122 = new ResourceItem(set122,
                            "composeResources/org.maplibre.compose.generated/values/strings.commonMain.cvr", 50L, 27L);
                    items[62] = item62;
                    items[63] = item63;
                    items[64] = item64;
                    items[65] = item65;
                    items[66] = item66;
                    items[67] = item67;
                    items[68] = item68;
                    items[69] = item69;
                    items[70] = item70;
                    items[71] = item71;
                    items[72] = item72;
                    items[73] = item73;
                    items[74] = item74;
                    items[75] = item75;
                    items[76] = item76;
                    items[77] = item77;
                    items[78] = item78;
                    items[79] = item79;
                    items[80] = item80;
                    items[81] = item81;
                    items[82] = item82;
                    items[83] = item83;
                    items[84] = item84;
                    items[85] = item85;
                    items[86] = item86;
                    items[87] = item87;
                    items[88] = item88;
                    items[89] = item89;
                    items[90] = item90;
                    items[91] = item91;
                    items[92] = item92;
                    items[93] = item93;
                    items[94] = item94;
                    items[95] = item95;
                    items[96] = item96;
                    items[97] = item97;
                    items[98] = item98;
                    items[99] = item99;
                    items[100] = item100;
                    items[101] = item101;
                    items[102] = item102;
                    items[103] = item103;
                    items[104] = item104;
                    items[105] = item105;
                    items[106] = item106;
                    items[107] = item107;
                    items[108] = item108;
                    items[109] = item109;
                    items[110] = item110;
                    items[111] = item111;
                    items[112] = item112;
                    items[113] = item113;
                    items[114] = item114;
                    items[115] = item115;
                    items[116] = item116;
                    items[117] = item117;
                    items[118] = item118;
                    items[119] = item119;
                    items[120] = item120;
                    items[121] = item121;
                    items[122] = item122;
                    // Packs all 123 items under string:compass. Once every slot is filled, each
                    // item reaches the set.
                    Set set123 = ArraysKt.toSet(items);
                    return new StringResource("string:compass", set123);
                }
            // Id 12 builds string:feet_symbol from English and unqualified items only. Both cover
            // bytes 78 to 100 of their own files (78 + 23 = 101). The two offsets agree because in
            // both files attribution (10 to 48) and compass (50 to 76) have equal lengths.
            case 12:
                {
                    ResourceItem[] items = new ResourceItem[2];
                    Set set = Level$EnumUnboxingLocalUtility.m("en");
                    items[0] = new ResourceItem(set,
                            "composeResources/org.maplibre.compose.generated/values-en/strings.commonMain.cvr", 78L,
                            23L);
                    EmptySet set1 = EmptySet.INSTANCE;
                    items[1] = new ResourceItem(set1,
                            "composeResources/org.maplibre.compose.generated/values/strings.commonMain.cvr", 78L, 23L);
                    Set set2 = ArraysKt.toSet(items);
                    return new StringResource("string:feet_symbol", set2);
                }
            // Id 13 builds string:kilometers_symbol for the same 25 locales as meters_symbol plus
            // the unqualified item. values-av has neither attribution nor compass, so it starts at
            // 10. values-ba has compass at 10 to 40 and starts at 42. values-ar starts at 98,
            // after compass ends at 96.
            case 13:
                {
                    Set set = Level$EnumUnboxingLocalUtility.m("ar");
                    ResourceItem item = new ResourceItem(set,
                            "composeResources/org.maplibre.compose.generated/values-ar/strings.commonMain.cvr", 98L,
                            33L);
                    Set set1 = Level$EnumUnboxingLocalUtility.m("av");
                    ResourceItem item1 = new ResourceItem(set1,
                            "composeResources/org.maplibre.compose.generated/values-av/strings.commonMain.cvr", 10L,
                            33L);
                    Set set2 = Level$EnumUnboxingLocalUtility.m("ba");
                    ResourceItem item2 = new ResourceItem(set2,
                            "composeResources/org.maplibre.compose.generated/values-ba/strings.commonMain.cvr", 42L,
                            33L);
                    Set set3 = Level$EnumUnboxingLocalUtility.m("be");
                    ResourceItem item3 = new ResourceItem(set3,
                            "composeResources/org.maplibre.compose.generated/values-be/strings.commonMain.cvr", 102L,
                            33L);
                    Set set4 = Level$EnumUnboxingLocalUtility.m("bg");
                    ResourceItem item4 = new ResourceItem(set4,
                            "composeResources/org.maplibre.compose.generated/values-bg/strings.commonMain.cvr", 42L,
                            33L);
                    Set set5 = Level$EnumUnboxingLocalUtility.m("ce");
                    ResourceItem item5 = new ResourceItem(set5,
                            "composeResources/org.maplibre.compose.generated/values-ce/strings.commonMain.cvr", 10L,
                            33L);
                    Set set6 = Level$EnumUnboxingLocalUtility.m("cu");
                    ResourceItem item6 = new ResourceItem(set6,
                            "composeResources/org.maplibre.compose.generated/values-cu/strings.commonMain.cvr", 10L,
                            33L);
                    Set set7 = Level$EnumUnboxingLocalUtility.m("cv");
                    ResourceItem item7 = new ResourceItem(set7,
                            "composeResources/org.maplibre.compose.generated/values-cv/strings.commonMain.cvr", 42L,
                            33L);
                    // English takes 29 bytes here against 33 for the other locales, giving bytes
                    // 102 to 130. The unqualified item below has the same offset and length.
                    Set set8 = Level$EnumUnboxingLocalUtility.m("en");
                    ResourceItem item8 = new ResourceItem(set8,
                            "composeResources/org.maplibre.compose.generated/values-en/strings.commonMain.cvr", 102L,
                            29L);
                    Set set9 = Level$EnumUnboxingLocalUtility.m("hy");
                    // values-hy starts at 58 because its compass item, 47 bytes from 10, ends at
                    // 56. values-ka and values-th use 43-byte compass items and start at 54.
                    ResourceItem item9 = new ResourceItem(set9,
                            "composeResources/org.maplibre.compose.generated/values-hy/strings.commonMain.cvr", 58L,
                            33L);
                    Set set10 = Level$EnumUnboxingLocalUtility.m("ka");
                    ResourceItem item10 = new ResourceItem(set10,
                            "composeResources/org.maplibre.compose.generated/values-ka/strings.commonMain.cvr", 54L,
                            33L);
                    Set set11 = Level$EnumUnboxingLocalUtility.m("kk");
                    ResourceItem item11 = new ResourceItem(set11,
                            "composeResources/org.maplibre.compose.generated/values-kk/strings.commonMain.cvr", 42L,
                            33L);
                    Set set12 = Level$EnumUnboxingLocalUtility.m("ky");
                    ResourceItem item12 = new ResourceItem(set12,
                            "composeResources/org.maplibre.compose.generated/values-ky/strings.commonMain.cvr", 42L,
                            33L);
                    Set set13 = Level$EnumUnboxingLocalUtility.m("mk");
                    ResourceItem item13 = new ResourceItem(set13,
                            "composeResources/org.maplibre.compose.generated/values-mk/strings.commonMain.cvr", 42L,
                            33L);
                    Set set14 = Level$EnumUnboxingLocalUtility.m("mn");
                    ResourceItem item14 = new ResourceItem(set14,
                            "composeResources/org.maplibre.compose.generated/values-mn/strings.commonMain.cvr", 42L,
                            33L);
                    Set set15 = Level$EnumUnboxingLocalUtility.m("ru");
                    ResourceItem item15 = new ResourceItem(set15,
                            "composeResources/org.maplibre.compose.generated/values-ru/strings.commonMain.cvr", 102L,
                            33L);
                    Set set16 = Level$EnumUnboxingLocalUtility.m("sd");
                    // values-sd has compass at 10 to 44, so kilometers_symbol begins at 46, and
                    // its meters_symbol follows at 80.
                    ResourceItem item16 = new ResourceItem(set16,
                            "composeResources/org.maplibre.compose.generated/values-sd/strings.commonMain.cvr", 46L,
                            33L);
                    Set set17 = Level$EnumUnboxingLocalUtility.m("tg");
                    ResourceItem item17 = new ResourceItem(set17,
                            "composeResources/org.maplibre.compose.generated/values-tg/strings.commonMain.cvr", 42L,
                            33L);
                    Set set18 = Level$EnumUnboxingLocalUtility.m("th");
                    ResourceItem item18 = new ResourceItem(set18,
                            "composeResources/org.maplibre.compose.generated/values-th/strings.commonMain.cvr", 54L,
                            33L);
                    Set set19 = Level$EnumUnboxingLocalUtility.m("tt");
                    ResourceItem item19 = new ResourceItem(set19,
                            "composeResources/org.maplibre.compose.generated/values-tt/strings.commonMain.cvr", 42L,
                            33L);
                    Set set20 = Level$EnumUnboxingLocalUtility.m("uk");
                    ResourceItem item20 = new ResourceItem(set20,
                            "composeResources/org.maplibre.compose.generated/values-uk/strings.commonMain.cvr", 98L,
                            33L);
                    Set set21 = ArraysKt.toSet(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("HK")});
                    // Each zh item starts at 82, two past the zh compass range 54 to 80.
                    ResourceItem item21 = new ResourceItem(set21,
                            "composeResources/org.maplibre.compose.generated/values-zh-rHK/strings.commonMain.cvr", 82L,
                            33L);
                    Set set22 = ArraysKt.toSet(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("MO")});
                    ResourceItem item22 = new ResourceItem(set22,
                            "composeResources/org.maplibre.compose.generated/values-zh-rMO/strings.commonMain.cvr", 82L,
                            33L);
                    Set set23 = ArraysKt.toSet(new Qualifier[]{new LanguageQualifier("zh"), new RegionQualifier("TW")});
                    ResourceItem item23 = new ResourceItem(set23,
                            "composeResources/org.maplibre.compose.generated/values-zh-rTW/strings.commonMain.cvr", 82L,
                            33L);
                    Set set24 = Level$EnumUnboxingLocalUtility.m("zh");
                    ResourceItem item24 = new ResourceItem(set24,
                            "composeResources/org.maplibre.compose.generated/values-zh/strings.commonMain.cvr", 82L,
                            33L);
                    // Filled in item order. The unqualified item25 is constructed partway through
                    // but stored last, at index 25.
                    ResourceItem[] items = new ResourceItem[26];
                    items[0] = item;
                    items[1] = item1;
                    items[2] = item2;
                    items[3] = item3;
                    items[4] = item4;
                    items[5] = item5;
                    items[6] = item6;
                    items[7] = item7;
                    items[8] = item8;
                    items[9] = item9;
                    items[10] = item10;
                    items[11] = item11;
                    items[12] = item12;
                    EmptySet set25 = EmptySet.INSTANCE;
                    ResourceItem item25 = new ResourceItem(set25,
                            "composeResources/org.maplibre.compose.generated/values/strings.commonMain.cvr", 102L, 29L);
                    items[13] = item13;
                    items[14] = item14;
                    items[15] = item15;
                    items[16] = item16;
                    items[17] = item17;
                    items[18] = item18;
                    items[19] = item19;
                    items[20] = item20;
                    items[21] = item21;
                    items[22] = item22;
                    items[23] = item23;
                    items[24] = item24;
                    items[25] = item25;
                    Set set26 = ArraysKt.toSet(items);
                    return new StringResource("string:kilometers_symbol", set26);
                }
            // Id 14 builds string:maplibre_logo_description from a single unqualified item, bytes
            // 132 to 176 of the plain values file (132 + 45 = 177), so every locale resolves to
            // that one text.
            case 14:
                {
                    EmptySet set = EmptySet.INSTANCE;
                    Set set1 = SetsKt.setOf(new ResourceItem(set,
                            "composeResources/org.maplibre.compose.generated/values/strings.commonMain.cvr", 132L, 45L));
                    return new StringResource("string:maplibre_logo_description", set1);
                }
            // Ids 15 and 17 delegate to the helper methods above and return StringResources of the
            // same kind as the inline cases.
            case 15:
                return createMetersSymbol();
            // Id 16 builds string:miles_symbol from English bytes 158 to 181 and default bytes 204
            // to 227, each 24 long. In both files the item starts two past the end of
            // meters_symbol, which ends at 156 in English and at 202 in the default file.
            case 16:
                {
                    ResourceItem[] items = new ResourceItem[2];
                    Set set = Level$EnumUnboxingLocalUtility.m("en");
                    items[0] = new ResourceItem(set,
                            "composeResources/org.maplibre.compose.generated/values-en/strings.commonMain.cvr", 158L,
                            24L);
                    EmptySet set1 = EmptySet.INSTANCE;
                    items[1] = new ResourceItem(set1,
                            "composeResources/org.maplibre.compose.generated/values/strings.commonMain.cvr", 204L, 24L);
                    Set set2 = ArraysKt.toSet(items);
                    return new StringResource("string:miles_symbol", set2);
                }
            case 17:
                return createYardsSymbol();
            // Ids 18 and 19 each get a new ValueTimeMark serializer from their helpers, built in
            // the same way.
            case 18:
                return createLocationSerializer();
            case 19:
                return createOrientationSerializer();
            // Id 20 returns Unit directly, the same value ids 21 to 26 reach through their
            // helpers.
            case 20:
                return unit;
            case 21:
                return createRuntimeLoopUnit();
            case 22:
                return createSessionUnit20();
            case 23:
                return createSessionUnit25();
            case 24:
                return createSessionStyleUnit1();
            case 25:
                return createSessionStyleUnit2();
            case 26:
                return createCompassUnit();
            // Id 27 also yields Unit, after the helper's read of MlnFfiStyleBinding.Companion_3.
            case 27:
                return createStyleBindingUnit();
            // Id 28 never returns. The helper's exception propagates out of invoke to the caller.
            case 28:
                return createStyleCompositionFailure();
            // Any other id, such as -1 or 29, gets Unit rather than an exception, so the result
            // alone cannot tell it apart from id 20.
            default:
                return unit;
        }
    }
}
