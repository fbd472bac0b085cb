/*
 * Holds fixed tables of int ids as public static final arrays named attrIdSet1 to attrIdSet158,
 * with no method that reads or builds them, so every use lies in code that names a field directly.
 * The JVM creates all the arrays together, once, when the class is first initialized, and each
 * field refers to that one instance for the rest of the run. Many tables share ids, and some hold
 * identical contents, yet each initializer makes its own array object, so no two fields are the
 * same object. Several tables are one run of ids with a few entries added or dropped, so comparing
 * neighbours is the quickest way to check an edit.
 */
package app.resources;

/**
 * Being final with no declared constructor, the class gets Java's implicit public no-argument
 * constructor, and an instance carries nothing because every field is static. The final modifier
 * fixes only each field's reference, not the array's elements, so a write to any element is seen
 * by every other reader of that field for as long as the class stays loaded.
 */
public final class StyleableIds {

    /**
     * Ids run in ascending numeric order here, as in the other tables that were checked. Inserting
     * one shifts the index of every later entry, so 0x7f04015b at index 3 would move to index 4.
     * The run 0x7f04015b to 0x7f040160 also appears in attrIdSet150, and five of these ids are
     * also in attrIdSet5.
     */
    public static final int[] attrIdSet1 = new int[] { // 29 item ids
        0x7f04004c, 0x7f040056, 0x7f040057, 0x7f04015b, 0x7f04015c, 0x7f04015d,
        0x7f04015e, 0x7f04015f, 0x7f040160, 0x7f040184, 0x7f0401a3, 0x7f0401a4,
        0x7f0401c8, 0x7f040228, 0x7f04022e, 0x7f040234, 0x7f040235, 0x7f040238,
        0x7f040248, 0x7f040257, 0x7f0402d7, 0x7f04031e, 0x7f040359, 0x7f04036b,
        0x7f04036c, 0x7f0403da, 0x7f0403dd, 0x7f040445, 0x7f04044f
    };

    /**
     * Holds the same single id as attrIdSet53, and that id is also the first entry of attrIdSet41
     * and attrIdSet74. Because each field has its own array, attrIdSet2 == attrIdSet53 is false
     * while Arrays.equals on them is true.
     */
    public static final int[] attrIdSet2 = new int[] { // 1 item ids
        0x010100b3
    };

    /**
     * Its one id is also the first entry of attrIdSet26 and sits at index 11 of attrIdSet36, after
     * eleven smaller ids.
     */
    public static final int[] attrIdSet3 = new int[] { // 1 item ids
        0x0101013f
    };

    /**
     * A zero-length array: a loop over it runs no body, its length is 0, and reading index 0
     * throws ArrayIndexOutOfBoundsException. attrIdSet65, attrIdSet66 and attrIdSet67 are empty
     * too, but each new int[0] is a distinct object, so reference comparison tells them apart.
     */
    public static final int[] attrIdSet4 = new int[0]; // 0 item ids

    /**
     * Five of these six ids also appear in attrIdSet1, in the same relative order; 0x7f0400c8 is
     * the one that does not.
     */
    public static final int[] attrIdSet5 = new int[] { // 6 item ids
        0x7f04004c, 0x7f040056, 0x7f0400c8, 0x7f040228, 0x7f0403dd, 0x7f04044f
    };

    public static final int[] attrIdSet6 = new int[] { // 2 item ids
        0x7f0401df, 0x7f040249
    };

    /**
     * A gap-free run, so the entry at index i equals 0x7f040025 + i; index 2 gives 0x7f040027.
     */
    public static final int[] attrIdSet7 = new int[] { // 3 item ids
        0x7f040025, 0x7f040026, 0x7f040027
    };

    /**
     * The single 0x0101 id comes first because it is numerically below every 0x7f04 id, which
     * keeps the ascending order across the two ranges.
     */
    public static final int[] attrIdSet8 = new int[] { // 8 item ids
        0x010100f2, 0x7f04008a, 0x7f04008b, 0x7f0402cb, 0x7f0402cc, 0x7f04031b,
        0x7f0403b0, 0x7f0403b2
    };

    /**
     * Has the same six ids, in the same order, as attrIdSet135, but it is a separate array, so a
     * change to one does not carry over to the other.
     */
    public static final int[] attrIdSet9 = new int[] { // 6 item ids
        0x0101011c, 0x01010194, 0x01010195, 0x01010196, 0x0101030c, 0x0101030d
    };

    /**
     * 0x010100d0 recurs as an entry in attrIdSet57, attrIdSet93, attrIdSet94, attrIdSet134,
     * attrIdSet153 and attrIdSet158, and 0x01010199 is the first entry of attrIdSet11 and the only
     * entry of attrIdSet136.
     */
    public static final int[] attrIdSet10 = new int[] { // 2 item ids
        0x010100d0, 0x01010199
    };

    public static final int[] attrIdSet11 = new int[] { // 4 item ids
        0x01010199, 0x01010449, 0x0101044a, 0x0101044b
    };

    public static final int[] attrIdSet12 = new int[] { // 8 item ids
        0x010100d4, 0x0101048f, 0x01010540, 0x7f0401c8, 0x7f0401e0, 0x7f0402c1,
        0x7f0402c2, 0x7f0403d3
    };

    /**
     * The run skips 0x7f0403ce, which appears instead in attrIdSet85; closing the gap would shift
     * the last two entries down by one index.
     */
    public static final int[] attrIdSet13 = new int[] { // 4 item ids
        0x7f0403cc, 0x7f0403cd, 0x7f0403cf, 0x7f0403d0
    };

    public static final int[] attrIdSet14 = new int[] { // 2 item ids
        0x7f0402be, 0x7f0402bf
    };

    /**
     * Same shape as attrIdSet16: one 0x0101 id followed by 0x7f04 ids, with attrIdSet16 holding
     * 0x7f040440 to 0x7f040442 and this one 0x7f040443 and 0x7f040444.
     */
    public static final int[] attrIdSet15 = new int[] { // 4 item ids
        0x01010119, 0x7f0403c3, 0x7f040443, 0x7f040444
    };

    public static final int[] attrIdSet16 = new int[] { // 4 item ids
        0x01010142, 0x7f040440, 0x7f040441, 0x7f040442
    };

    /**
     * 0x01010034 leads this table and also attrIdSet18, attrIdSet30, attrIdSet91, attrIdSet148 and
     * attrIdSet151; being the smallest id in each, it sits at index 0 in all of them.
     */
    public static final int[] attrIdSet17 = new int[] { // 7 item ids
        0x01010034, 0x0101016d, 0x0101016e, 0x0101016f, 0x01010170, 0x01010392,
        0x01010393
    };

    /**
     * The run 0x7f0401af to 0x7f0401b7 leaves out 0x7f0401b3, which appears in attrIdSet44.
     * attrIdSet138 holds four ids picked from this run, and the last four entries here are also
     * the last four of attrIdSet145.
     */
    public static final int[] attrIdSet18 = new int[] { // 21 item ids
        0x01010034, 0x7f040040, 0x7f040041, 0x7f040042, 0x7f040043, 0x7f040044,
        0x7f0401af, 0x7f0401b0, 0x7f0401b1, 0x7f0401b2, 0x7f0401b4, 0x7f0401b5,
        0x7f0401b6, 0x7f0401b7, 0x7f0401f7, 0x7f040210, 0x7f040219, 0x7f040275,
        0x7f0402c5, 0x7f04040f, 0x7f04042b
    };

    /**
     * The largest table. The two 0x0101 ids come first, so 0x7f040000 sits at index 2 and the
     * gap-free run up to 0x7f04000c fills indexes 2 to 14. The run then skips 0x7f04000d, which is
     * in attrIdSet94, and jumps from 0x7f040020 to 0x7f040024, past 0x7f040021 and 0x7f040023
     * (both in attrIdSet94) and 0x7f040022 (in attrIdSet131).
     */
    public static final int[] attrIdSet19 = new int[] { // 127 item ids
        0x01010057, 0x010100ae, 0x7f040000, 0x7f040001, 0x7f040002, 0x7f040003,
        0x7f040004, 0x7f040005, 0x7f040006, 0x7f040007, 0x7f040008, 0x7f040009,
        0x7f04000a, 0x7f04000b, 0x7f04000c, 0x7f04000e, 0x7f04000f, 0x7f040010,
        0x7f040011, 0x7f040012, 0x7f040013, 0x7f040014, 0x7f040015, 0x7f040016,
        0x7f040017, 0x7f040018, 0x7f040019, 0x7f04001a, 0x7f04001b, 0x7f04001c,
        0x7f04001d, 0x7f04001e, 0x7f04001f, 0x7f040020, 0x7f040024, 0x7f040029,
        0x7f04002a, 0x7f04002b, 0x7f04002c, 0x7f04003f, 0x7f04006f, 0x7f040082,
        0x7f040083, 0x7f040084, 0x7f040085, 0x7f040086, 0x7f04008d, 0x7f04008e,
        0x7f0400a1, 0x7f0400a9, 0x7f0400ce, 0x7f0400d9, 0x7f0400db, 0x7f0400ef,
        0x7f0400f0, 0x7f0400f1, 0x7f0400f3, 0x7f040130, 0x7f040131, 0x7f040144,
        0x7f040168, 0x7f040194, 0x7f040199, 0x7f04019a, 0x7f0401a8, 0x7f0401aa,
        0x7f0401b9, 0x7f0401ba, 0x7f0401bd, 0x7f0401be, 0x7f0401c0, 0x7f040234,
        0x7f040244, 0x7f0402c7, 0x7f0402c8, 0x7f0402c9, 0x7f0402ca, 0x7f0402cd,
        0x7f0402ce, 0x7f0402cf, 0x7f0402d0, 0x7f0402d1, 0x7f0402d2, 0x7f0402d3,
        0x7f0402d4, 0x7f0402d5, 0x7f040341, 0x7f040342, 0x7f040343, 0x7f040358,
        0x7f04035a, 0x7f040375, 0x7f04037a, 0x7f04037b, 0x7f04037c, 0x7f040391,
        0x7f040394, 0x7f040399, 0x7f04039a, 0x7f0403bf, 0x7f0403c0, 0x7f0403e9,
        0x7f04041a, 0x7f04041c, 0x7f04041d, 0x7f04041e, 0x7f040420, 0x7f040421,
        0x7f040422, 0x7f040423, 0x7f040426, 0x7f040427, 0x7f040452, 0x7f040453,
        0x7f040457, 0x7f040458, 0x7f040476, 0x7f040480, 0x7f040481, 0x7f040482,
        0x7f040483, 0x7f040484, 0x7f040485, 0x7f040486, 0x7f040487, 0x7f040488,
        0x7f040489
    };

    /**
     * 0x7f040399 is also an entry of attrIdSet19, so the two tables share one id.
     */
    public static final int[] attrIdSet20 = new int[] { // 2 item ids
        0x0101030e, 0x7f040399
    };

    public static final int[] attrIdSet21 = new int[] { // 7 item ids
        0x7f04004d, 0x7f04005c, 0x7f04005e, 0x7f040236, 0x7f0402f0, 0x7f040329,
        0x7f040475
    };

    /**
     * The last three entries are exactly the contents of attrIdSet62, and the first two match the
     * first two of attrIdSet23.
     */
    public static final int[] attrIdSet22 = new int[] { // 11 item ids
        0x7f040058, 0x7f0401c8, 0x7f0401ea, 0x7f0401eb, 0x7f0401ec, 0x7f0401ed,
        0x7f0401ee, 0x7f04022f, 0x7f040336, 0x7f040338, 0x7f040339
    };

    /**
     * 0x7f0401c8 at index 1 recurs in many tables, among them attrIdSet1, attrIdSet12,
     * attrIdSet46, attrIdSet50, attrIdSet81, attrIdSet103 and attrIdSet131.
     */
    public static final int[] attrIdSet23 = new int[] { // 12 item ids
        0x7f040058, 0x7f0401c8, 0x7f04024f, 0x7f040252, 0x7f040254, 0x7f040255,
        0x7f040258, 0x7f040264, 0x7f040265, 0x7f040266, 0x7f040273, 0x7f0402f9
    };

    /**
     * The run 0x7f040065 to 0x7f04006d leaves out 0x7f04006a, which is the only entry of
     * attrIdSet122; the last two entries are the pair held in attrIdSet89.
     */
    public static final int[] attrIdSet24 = new int[] { // 13 item ids
        0x01010440, 0x7f040058, 0x7f040065, 0x7f040066, 0x7f040067, 0x7f040068,
        0x7f040069, 0x7f04006b, 0x7f04006c, 0x7f04006d, 0x7f040221, 0x7f04039e,
        0x7f0403a1
    };

    public static final int[] attrIdSet25 = new int[] { // 1 item ids
        0x7f040032
    };

    /**
     * Starts with the one id of attrIdSet3, followed by 0x01010140, a pair that also appears side
     * by side in attrIdSet36, attrIdSet37 and attrIdSet39.
     */
    public static final int[] attrIdSet26 = new int[] { // 13 item ids
        0x0101013f, 0x01010140, 0x7f040092, 0x7f040093, 0x7f040094, 0x7f040096,
        0x7f040097, 0x7f040098, 0x7f040161, 0x7f040162, 0x7f040163, 0x7f040164,
        0x7f040165
    };

    public static final int[] attrIdSet27 = new int[] { // 3 item ids
        0x7f040038, 0x7f04009e, 0x7f04009f
    };

    public static final int[] attrIdSet28 = new int[] { // 1 item ids
        0x7f04038a
    };

    /**
     * These six ids are also the first six entries of attrIdSet141 and attrIdSet142, which each
     * add four more.
     */
    public static final int[] attrIdSet29 = new int[] { // 6 item ids
        0x010101ef, 0x010101f0, 0x010101f1, 0x7f0401a2, 0x7f0403e3, 0x7f0403e4
    };

    /**
     * Six 0x0101 ids come before the 0x7f04 ones, so the first 0x7f04 id sits at index 6. The pair
     * 0x7f04039e and 0x7f0403a1 from attrIdSet89 sits inside this table as well.
     */
    public static final int[] attrIdSet30 = new int[] { // 41 item ids
        0x01010034, 0x01010098, 0x010100ab, 0x0101011f, 0x0101014f, 0x010101e5,
        0x7f0400a5, 0x7f0400a6, 0x7f0400a7, 0x7f0400a8, 0x7f0400aa, 0x7f0400ab,
        0x7f0400ac, 0x7f0400ae, 0x7f0400af, 0x7f0400b0, 0x7f0400b1, 0x7f0400b2,
        0x7f0400b3, 0x7f0400b4, 0x7f0400b9, 0x7f0400ba, 0x7f0400bb, 0x7f0400bd,
        0x7f0400c1, 0x7f0400c2, 0x7f0400c3, 0x7f0400c4, 0x7f0400c5, 0x7f0400c6,
        0x7f0400c7, 0x7f0401d5, 0x7f04022d, 0x7f040239, 0x7f04023e, 0x7f040386,
        0x7f04039e, 0x7f0403a1, 0x7f0403aa, 0x7f040428, 0x7f04042c
    };

    /**
     * Shares 0x7f04039b and 0x7f0403b5 with attrIdSet82, in the same order.
     */
    public static final int[] attrIdSet31 = new int[] { // 7 item ids
        0x7f0400a4, 0x7f0400b5, 0x7f0400b6, 0x7f0400b7, 0x7f04039b, 0x7f0403b3,
        0x7f0403b5
    };

    public static final int[] attrIdSet32 = new int[] { // 17 item ids
        0x7f0400cb, 0x7f0400cc, 0x7f040166, 0x7f0401e1, 0x7f0401e2, 0x7f0401e3,
        0x7f0401e4, 0x7f0401e5, 0x7f0401e6, 0x7f0401e7, 0x7f0402f5, 0x7f04038c,
        0x7f04038e, 0x7f0403d4, 0x7f040445, 0x7f040446, 0x7f040451
    };

    public static final int[] attrIdSet33 = new int[] { // 2 item ids
        0x7f04027e, 0x7f04027f
    };

    public static final int[] attrIdSet34 = new int[] { // 3 item ids
        0x010101a5, 0x0101031f, 0x7f040033
    };

    /**
     * 0x7f04008f also begins attrIdSet86 and attrIdSet88.
     */
    public static final int[] attrIdSet35 = new int[] { // 4 item ids
        0x010100ff, 0x7f040087, 0x7f04008f, 0x7f040090
    };

    /**
     * Differs from attrIdSet39 in four ids: this table lacks 0x010101b5, 0x010101b6 and 0x7f040193
     * but adds 0x7f040477 at the end, which is how 112 - 3 + 1 gives this table's 110.
     */
    public static final int[] attrIdSet36 = new int[] { // 110 item ids
        0x010100c4, 0x010100d0, 0x010100dc, 0x010100f4, 0x010100f5, 0x010100f7,
        0x010100f8, 0x010100f9, 0x010100fa, 0x0101011f, 0x01010120, 0x0101013f,
        0x01010140, 0x0101031f, 0x01010320, 0x01010321, 0x01010322, 0x01010323,
        0x01010324, 0x01010325, 0x01010326, 0x01010327, 0x01010328, 0x010103b5,
        0x010103b6, 0x010103fa, 0x01010440, 0x7f040036, 0x7f040060, 0x7f040061,
        0x7f040062, 0x7f04009d, 0x7f040156, 0x7f040157, 0x7f0401ae, 0x7f0401fc,
        0x7f0401fd, 0x7f0401fe, 0x7f0401ff, 0x7f040200, 0x7f040201, 0x7f040202,
        0x7f040203, 0x7f040204, 0x7f040205, 0x7f040206, 0x7f040207, 0x7f040208,
        0x7f04020a, 0x7f04020b, 0x7f04020c, 0x7f04020d, 0x7f04020e, 0x7f040280,
        0x7f040281, 0x7f040282, 0x7f040283, 0x7f040284, 0x7f040285, 0x7f040286,
        0x7f040287, 0x7f040288, 0x7f040289, 0x7f04028a, 0x7f04028b, 0x7f04028c,
        0x7f04028d, 0x7f04028e, 0x7f04028f, 0x7f040290, 0x7f040291, 0x7f040292,
        0x7f040293, 0x7f040294, 0x7f040295, 0x7f040296, 0x7f040297, 0x7f040298,
        0x7f040299, 0x7f04029a, 0x7f04029b, 0x7f04029c, 0x7f04029d, 0x7f04029e,
        0x7f04029f, 0x7f0402a0, 0x7f0402a1, 0x7f0402a2, 0x7f0402a3, 0x7f0402a4,
        0x7f0402a5, 0x7f0402a6, 0x7f0402a7, 0x7f0402a8, 0x7f0402a9, 0x7f0402ab,
        0x7f0402ac, 0x7f0402b0, 0x7f0402b1, 0x7f0402b2, 0x7f0402b3, 0x7f0402b4,
        0x7f0402b5, 0x7f040308, 0x7f040309, 0x7f040349, 0x7f040351, 0x7f040466,
        0x7f040468, 0x7f040477
    };

    /**
     * Shares the long 0x7f040280 to 0x7f0402b5 stretch with attrIdSet36 and attrIdSet39 but has
     * its own set of 0x0101 ids and adds 0x7f040153, 0x7f040277 and 0x7f0402bc.
     */
    public static final int[] attrIdSet37 = new int[] { // 91 item ids
        0x010100c4, 0x010100d5, 0x010100d6, 0x010100d7, 0x010100d8, 0x010100d9,
        0x010100dc, 0x0101011f, 0x01010120, 0x0101013f, 0x01010140, 0x010103b3,
        0x010103b4, 0x01010440, 0x7f040060, 0x7f040061, 0x7f040062, 0x7f04009d,
        0x7f040153, 0x7f040156, 0x7f040157, 0x7f0401fc, 0x7f0401fd, 0x7f0401fe,
        0x7f0401ff, 0x7f040200, 0x7f040201, 0x7f040202, 0x7f040203, 0x7f040204,
        0x7f040205, 0x7f040206, 0x7f040207, 0x7f040208, 0x7f04020a, 0x7f04020b,
        0x7f04020c, 0x7f04020d, 0x7f04020e, 0x7f040277, 0x7f040280, 0x7f040281,
        0x7f040282, 0x7f040283, 0x7f040284, 0x7f040285, 0x7f040286, 0x7f040287,
        0x7f040288, 0x7f040289, 0x7f04028a, 0x7f04028b, 0x7f04028c, 0x7f04028d,
        0x7f04028e, 0x7f04028f, 0x7f040290, 0x7f040291, 0x7f040292, 0x7f040293,
        0x7f040294, 0x7f040295, 0x7f040296, 0x7f040297, 0x7f040298, 0x7f040299,
        0x7f04029a, 0x7f04029b, 0x7f04029c, 0x7f04029d, 0x7f04029e, 0x7f04029f,
        0x7f0402a0, 0x7f0402a1, 0x7f0402a2, 0x7f0402a3, 0x7f0402a4, 0x7f0402a5,
        0x7f0402a6, 0x7f0402a7, 0x7f0402a8, 0x7f0402a9, 0x7f0402ab, 0x7f0402ac,
        0x7f0402b0, 0x7f0402b1, 0x7f0402b2, 0x7f0402b3, 0x7f0402b4, 0x7f0402b5,
        0x7f0402bc
    };

    public static final int[] attrIdSet38 = new int[] { // 2 item ids
        0x7f040159, 0x7f040355
    };

    /**
     * The two added 0x0101 ids come right after 0x01010140, so every later entry sits two indexes
     * higher than in attrIdSet36 until 0x7f040193 adds a third shift.
     */
    public static final int[] attrIdSet39 = new int[] { // 112 item ids
        0x010100c4, 0x010100d0, 0x010100dc, 0x010100f4, 0x010100f5, 0x010100f7,
        0x010100f8, 0x010100f9, 0x010100fa, 0x0101011f, 0x01010120, 0x0101013f,
        0x01010140, 0x010101b5, 0x010101b6, 0x0101031f, 0x01010320, 0x01010321,
        0x01010322, 0x01010323, 0x01010324, 0x01010325, 0x01010326, 0x01010327,
        0x01010328, 0x010103b5, 0x010103b6, 0x010103fa, 0x01010440, 0x7f040036,
        0x7f040060, 0x7f040061, 0x7f040062, 0x7f04009d, 0x7f040156, 0x7f040157,
        0x7f040193, 0x7f0401ae, 0x7f0401fc, 0x7f0401fd, 0x7f0401fe, 0x7f0401ff,
        0x7f040200, 0x7f040201, 0x7f040202, 0x7f040203, 0x7f040204, 0x7f040205,
        0x7f040206, 0x7f040207, 0x7f040208, 0x7f04020a, 0x7f04020b, 0x7f04020c,
        0x7f04020d, 0x7f04020e, 0x7f040280, 0x7f040281, 0x7f040282, 0x7f040283,
        0x7f040284, 0x7f040285, 0x7f040286, 0x7f040287, 0x7f040288, 0x7f040289,
        0x7f04028a, 0x7f04028b, 0x7f04028c, 0x7f04028d, 0x7f04028e, 0x7f04028f,
        0x7f040290, 0x7f040291, 0x7f040292, 0x7f040293, 0x7f040294, 0x7f040295,
        0x7f040296, 0x7f040297, 0x7f040298, 0x7f040299, 0x7f04029a, 0x7f04029b,
        0x7f04029c, 0x7f04029d, 0x7f04029e, 0x7f04029f, 0x7f0402a0, 0x7f0402a1,
        0x7f0402a2, 0x7f0402a3, 0x7f0402a4, 0x7f0402a5, 0x7f0402a6, 0x7f0402a7,
        0x7f0402a8, 0x7f0402a9, 0x7f0402ab, 0x7f0402ac, 0x7f0402b0, 0x7f0402b1,
        0x7f0402b2, 0x7f0402b3, 0x7f0402b4, 0x7f0402b5, 0x7f040308, 0x7f040309,
        0x7f040349, 0x7f040351, 0x7f040466, 0x7f040468
    };

    public static final int[] attrIdSet40 = new int[] { // 2 item ids
        0x7f040270, 0x7f0403d2
    };

    /**
     * Starts with the single id of attrIdSet2 and attrIdSet53.
     */
    public static final int[] attrIdSet41 = new int[] { // 7 item ids
        0x010100b3, 0x7f04027b, 0x7f04027c, 0x7f04027d, 0x7f0402aa, 0x7f0402b6,
        0x7f0402b7
    };

    /**
     * The run 0x7f04017e to 0x7f040186 skips 0x7f040184, which appears in attrIdSet1.
     */
    public static final int[] attrIdSet42 = new int[] { // 9 item ids
        0x7f04003e, 0x7f04017e, 0x7f04017f, 0x7f040180, 0x7f040181, 0x7f040182,
        0x7f040183, 0x7f040185, 0x7f040186
    };

    /**
     * The first six ids form the gap-free run 0x010101f2 to 0x010101f7, filling indexes 0 to 5.
     */
    public static final int[] attrIdSet43 = new int[] { // 12 item ids
        0x010101f2, 0x010101f3, 0x010101f4, 0x010101f5, 0x010101f6, 0x010101f7,
        0x7f040195, 0x7f040196, 0x7f040197, 0x7f04019b, 0x7f040321, 0x7f04035b
    };

    public static final int[] attrIdSet44 = new int[] { // 8 item ids
        0x7f04003c, 0x7f04003d, 0x7f04005f, 0x7f0400cd, 0x7f0401b3, 0x7f04021f,
        0x7f0403bd, 0x7f040433
    };

    /**
     * Its one id is the last entry of attrIdSet76; attrIdSet102 is attrIdSet76 without it.
     */
    public static final int[] attrIdSet45 = new int[] { // 1 item ids
        0x7f040473
    };

    public static final int[] attrIdSet46 = new int[] { // 5 item ids
        0x7f0401c8, 0x7f0401e8, 0x7f04022d, 0x7f0403aa, 0x7f0403b1
    };

    public static final int[] attrIdSet47 = new int[] { // 2 item ids
        0x7f040063, 0x7f040064
    };

    public static final int[] attrIdSet48 = new int[] { // 12 item ids
        0x7f04002d, 0x7f04002e, 0x7f0401a5, 0x7f0401a6, 0x7f0401a7, 0x7f0401f8,
        0x7f0401f9, 0x7f040268, 0x7f0402f4, 0x7f0403a5, 0x7f0403a6, 0x7f0403a7
    };

    public static final int[] attrIdSet49 = new int[] { // 10 item ids
        0x7f04027a, 0x7f0402ad, 0x7f0402ae, 0x7f0402af, 0x7f0402b8, 0x7f0402b9,
        0x7f0402ba, 0x7f0402bb, 0x7f0402bd, 0x7f0402c0
    };

    public static final int[] attrIdSet50 = new int[] { // 17 item ids
        0x0101000e, 0x7f040058, 0x7f040059, 0x7f04006e, 0x7f0401c8, 0x7f0401d5,
        0x7f0401ef, 0x7f0401f0, 0x7f04022d, 0x7f040237, 0x7f0402f3, 0x7f040369,
        0x7f040386, 0x7f04039e, 0x7f0403a1, 0x7f0403aa, 0x7f040471
    };

    /**
     * Its one id is the first entry of attrIdSet47.
     */
    public static final int[] attrIdSet51 = new int[] { // 1 item ids
        0x7f040063
    };

    public static final int[] attrIdSet52 = new int[] { // 3 item ids
        0x010100af, 0x7f040260, 0x7f0402c6
    };

    /**
     * Same single id as attrIdSet2, stored in a separate array.
     */
    public static final int[] attrIdSet53 = new int[] { // 1 item ids
        0x010100b3
    };

    /**
     * A gap-free run, so index i holds 0x7f040211 + i; index 6 holds 0x7f040217.
     */
    public static final int[] attrIdSet54 = new int[] { // 7 item ids
        0x7f040211, 0x7f040212, 0x7f040213, 0x7f040214, 0x7f040215, 0x7f040216,
        0x7f040217
    };

    public static final int[] attrIdSet55 = new int[] { // 10 item ids
        0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570, 0x7f04020f,
        0x7f040218, 0x7f040219, 0x7f04021a, 0x7f04046f
    };

    public static final int[] attrIdSet56 = new int[] { // 3 item ids
        0x01010109, 0x01010200, 0x7f04021b
    };

    /**
     * attrIdSet58 is this table with the middle id 0x010100d0 removed, so 0x010100d1 moves from
     * index 2 to index 1 there.
     */
    public static final int[] attrIdSet57 = new int[] { // 3 item ids
        0x01010003, 0x010100d0, 0x010100d1
    };

    public static final int[] attrIdSet58 = new int[] { // 2 item ids
        0x01010003, 0x010100d1
    };

    public static final int[] attrIdSet59 = new int[] { // 12 item ids
        0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2, 0x010101a3, 0x010101a4,
        0x01010201, 0x0101020b, 0x01010510, 0x01010511, 0x01010512, 0x01010513
    };

    /**
     * 0x010101a5 is also the first entry of attrIdSet34.
     */
    public static final int[] attrIdSet60 = new int[] { // 2 item ids
        0x010101a5, 0x01010514
    };

    public static final int[] attrIdSet61 = new int[] { // 9 item ids
        0x7f040035, 0x7f040081, 0x7f040167, 0x7f04017b, 0x7f040334, 0x7f040387,
        0x7f040388, 0x7f040389, 0x7f040479
    };

    /**
     * Same three ids as the tail of attrIdSet22.
     */
    public static final int[] attrIdSet62 = new int[] { // 3 item ids
        0x7f040336, 0x7f040338, 0x7f040339
    };

    /**
     * Its first sixteen ids, leaving out 0x01010320 and 0x01010321, equal the first sixteen of
     * attrIdSet64 and attrIdSet69. The eleven ids from 0x01010320 through 0x01010440 are exactly
     * attrIdSet152.
     */
    public static final int[] attrIdSet63 = new int[] { // 18 item ids
        0x0101031f, 0x01010320, 0x01010321, 0x01010322, 0x01010323, 0x01010324,
        0x01010325, 0x01010326, 0x01010327, 0x01010328, 0x010103fa, 0x01010440,
        0x7f04017d, 0x7f04021d, 0x7f040308, 0x7f04030a, 0x7f040466, 0x7f040468
    };

    /**
     * Matches attrIdSet69 in the first sixteen entries; the four-id tails differ by one step,
     * 0x7f04047b to 0x7f04047e here against 0x7f04047a to 0x7f04047d there.
     */
    public static final int[] attrIdSet64 = new int[] { // 20 item ids
        0x0101031f, 0x01010322, 0x01010323, 0x01010324, 0x01010325, 0x01010326,
        0x01010327, 0x01010328, 0x010103fa, 0x01010440, 0x7f04017d, 0x7f04021d,
        0x7f040308, 0x7f04030a, 0x7f040466, 0x7f040468, 0x7f04047b, 0x7f04047c,
        0x7f04047d, 0x7f04047e
    };

    /**
     * One of four zero-length tables, with attrIdSet4, attrIdSet66 and attrIdSet67; any index read
     * throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] attrIdSet65 = new int[0]; // 0 item ids

    public static final int[] attrIdSet66 = new int[0]; // 0 item ids

    public static final int[] attrIdSet67 = new int[0]; // 0 item ids

    public static final int[] attrIdSet68 = new int[] { // 12 item ids
        0x7f04017d, 0x7f0401ae, 0x7f04021d, 0x7f04026a, 0x7f04030a, 0x7f040349,
        0x7f04034b, 0x7f04034c, 0x7f04034d, 0x7f04034e, 0x7f0403b6, 0x7f040466
    };

    public static final int[] attrIdSet69 = new int[] { // 20 item ids
        0x0101031f, 0x01010322, 0x01010323, 0x01010324, 0x01010325, 0x01010326,
        0x01010327, 0x01010328, 0x010103fa, 0x01010440, 0x7f04017d, 0x7f04021d,
        0x7f040308, 0x7f04030a, 0x7f040466, 0x7f040468, 0x7f04047a, 0x7f04047b,
        0x7f04047c, 0x7f04047d
    };

    public static final int[] attrIdSet70 = new int[] { // 10 item ids
        0x7f04021d, 0x7f04030a, 0x7f04030b, 0x7f04030c, 0x7f04032b, 0x7f04032d,
        0x7f04032e, 0x7f04046c, 0x7f04046d, 0x7f04046e
    };

    /**
     * The 0x7f040280 stretch goes from 0x7f04029e straight to 0x7f0402a0, leaving out 0x7f04029f,
     * which attrIdSet36, attrIdSet37 and attrIdSet39 include; entries from there on sit one index
     * lower than a gap-free run would place them.
     */
    public static final int[] attrIdSet71 = new int[] { // 68 item ids
        0x010100c4, 0x010100f4, 0x010100f5, 0x010100f7, 0x010100f8, 0x010100f9,
        0x010100fa, 0x010103b5, 0x010103b6, 0x7f040060, 0x7f040061, 0x7f040062,
        0x7f04009d, 0x7f040156, 0x7f040157, 0x7f040280, 0x7f040281, 0x7f040282,
        0x7f040283, 0x7f040284, 0x7f040285, 0x7f040286, 0x7f040287, 0x7f040288,
        0x7f040289, 0x7f04028a, 0x7f04028b, 0x7f04028c, 0x7f04028d, 0x7f04028e,
        0x7f04028f, 0x7f040290, 0x7f040291, 0x7f040292, 0x7f040293, 0x7f040294,
        0x7f040295, 0x7f040296, 0x7f040297, 0x7f040298, 0x7f040299, 0x7f04029a,
        0x7f04029b, 0x7f04029c, 0x7f04029d, 0x7f04029e, 0x7f0402a0, 0x7f0402a1,
        0x7f0402a2, 0x7f0402a3, 0x7f0402a4, 0x7f0402a5, 0x7f0402a6, 0x7f0402a7,
        0x7f0402a8, 0x7f0402a9, 0x7f0402ab, 0x7f0402ac, 0x7f0402b0, 0x7f0402b1,
        0x7f0402b2, 0x7f0402b3, 0x7f0402b4, 0x7f0402b5, 0x7f0402f1, 0x7f0402f7,
        0x7f0402fc, 0x7f0402fe
    };

    /**
     * Shares 0x01010095, 0x01010097, 0x01010098 and 0x010103ac with attrIdSet115 and attrIdSet145.
     */
    public static final int[] attrIdSet72 = new int[] { // 5 item ids
        0x01010095, 0x01010097, 0x01010098, 0x010103ac, 0x7f0403a9
    };

    public static final int[] attrIdSet73 = new int[] { // 9 item ids
        0x010100af, 0x010100c4, 0x01010126, 0x01010127, 0x01010128, 0x7f0401a4,
        0x7f0401a9, 0x7f0402f8, 0x7f0403a8
    };

    public static final int[] attrIdSet74 = new int[] { // 4 item ids
        0x010100b3, 0x010100f4, 0x010100f5, 0x01010181
    };

    public static final int[] attrIdSet75 = new int[] { // 2 item ids
        0x010102ac, 0x010102ad
    };

    public static final int[] attrIdSet76 = new int[] { // 5 item ids
        0x010100b2, 0x010101f8, 0x7f0401d6, 0x7f0401d7, 0x7f040473
    };

    public static final int[] attrIdSet77 = new int[] { // 3 item ids
        0x7f0400be, 0x7f040242, 0x7f040243
    };

    public static final int[] attrIdSet78 = new int[] { // 4 item ids
        0x7f040051, 0x7f040052, 0x7f040053, 0x7f040054
    };

    public static final int[] attrIdSet79 = new int[] { // 5 item ids
        0x7f0402d9, 0x7f0402da, 0x7f0402db, 0x7f0402dc, 0x7f0402dd
    };

    /**
     * Its one id is also the third entry of attrIdSet123.
     */
    public static final int[] attrIdSet80 = new int[] { // 1 item ids
        0x01010220
    };

    public static final int[] attrIdSet81 = new int[] { // 21 item ids
        0x010100d4, 0x010101b7, 0x010101b8, 0x010101b9, 0x010101ba, 0x010101e5,
        0x7f040058, 0x7f040059, 0x7f04016f, 0x7f0401c8, 0x7f040238, 0x7f04023a,
        0x7f04023b, 0x7f04023c, 0x7f04023f, 0x7f040240, 0x7f040386, 0x7f04039e,
        0x7f0403a1, 0x7f0403d5, 0x7f0403d6
    };

    public static final int[] attrIdSet82 = new int[] { // 3 item ids
        0x7f0400a3, 0x7f04039b, 0x7f0403b5
    };

    public static final int[] attrIdSet83 = new int[] { // 9 item ids
        0x0101020d, 0x7f040188, 0x7f040189, 0x7f04018a, 0x7f04018b, 0x7f040377,
        0x7f04048b, 0x7f04048c, 0x7f04048d
    };

    /**
     * The first four ids, 0x010101b7 to 0x010101ba, are the same run found at indexes 1 to 4 of
     * attrIdSet81.
     */
    public static final int[] attrIdSet84 = new int[] { // 10 item ids
        0x010101b7, 0x010101b8, 0x010101b9, 0x010101ba, 0x7f040250, 0x7f040259,
        0x7f04025a, 0x7f040261, 0x7f040262, 0x7f040266
    };

    /**
     * The last two ids, with 0x7f04039e and 0x7f0403a1 before them, make up all four entries of
     * attrIdSet127.
     */
    public static final int[] attrIdSet85 = new int[] { // 10 item ids
        0x010101e5, 0x7f040095, 0x7f0400a5, 0x7f0400a7, 0x7f040386, 0x7f04039e,
        0x7f0403a1, 0x7f0403ce, 0x7f0403d5, 0x7f0403d6
    };

    /**
     * Has the same two ids as attrIdSet88, held in a separate array, and 0x7f040472 alone forms
     * attrIdSet140.
     */
    public static final int[] attrIdSet86 = new int[] { // 2 item ids
        0x7f04008f, 0x7f040472
    };

    /**
     * A gap-free run from 0x7f04030e to 0x7f04031a, and 0x31a - 0x30e + 1 gives the thirteen
     * entries.
     */
    public static final int[] attrIdSet87 = new int[] { // 13 item ids
        0x7f04030e, 0x7f04030f, 0x7f040310, 0x7f040311, 0x7f040312, 0x7f040313,
        0x7f040314, 0x7f040315, 0x7f040316, 0x7f040317, 0x7f040318, 0x7f040319,
        0x7f04031a
    };

    public static final int[] attrIdSet88 = new int[] { // 2 item ids
        0x7f04008f, 0x7f040472
    };

    public static final int[] attrIdSet89 = new int[] { // 2 item ids
        0x7f04039e, 0x7f0403a1
    };

    /**
     * attrIdSet91 is this pair with 0x01010034 put in front, which moves both ids up one index.
     */
    public static final int[] attrIdSet90 = new int[] { // 2 item ids
        0x0101057f, 0x7f0402c5
    };

    public static final int[] attrIdSet91 = new int[] { // 3 item ids
        0x01010034, 0x0101057f, 0x7f0402c5
    };

    public static final int[] attrIdSet92 = new int[] { // 1 item ids
        0x7f0402f2
    };

    /**
     * The first five ids also appear in attrIdSet94; the last one, 0x010101e0, does not.
     */
    public static final int[] attrIdSet93 = new int[] { // 6 item ids
        0x0101000e, 0x010100d0, 0x01010194, 0x010101de, 0x010101df, 0x010101e0
    };

    /**
     * The 0x7f04 part includes 0x7f04000d, 0x7f040021 and 0x7f040023, the ids that attrIdSet19
     * skips in its run.
     */
    public static final int[] attrIdSet94 = new int[] { // 23 item ids
        0x01010002, 0x0101000e, 0x010100d0, 0x010100fe, 0x01010194, 0x010101de,
        0x010101df, 0x010101e1, 0x010101e2, 0x010101e3, 0x010101e4, 0x010101e5,
        0x0101026f, 0x7f04000d, 0x7f040021, 0x7f040023, 0x7f040034, 0x7f04015a,
        0x7f04023f, 0x7f040240, 0x7f04032a, 0x7f0403a4, 0x7f04045a
    };

    public static final int[] attrIdSet95 = new int[] { // 9 item ids
        0x010100ae, 0x0101012c, 0x0101012d, 0x0101012e, 0x0101012f, 0x01010130,
        0x01010131, 0x7f040368, 0x7f0403d8
    };

    /**
     * A gap-free run, so 0x7f0402ff + 5 gives the last entry, 0x7f040304.
     */
    public static final int[] attrIdSet96 = new int[] { // 6 item ids
        0x7f0402ff, 0x7f040300, 0x7f040301, 0x7f040302, 0x7f040303, 0x7f040304
    };

    public static final int[] attrIdSet97 = new int[] { // 6 item ids
        0x7f040036, 0x7f0401ae, 0x7f040307, 0x7f040309, 0x7f040349, 0x7f040466
    };

    public static final int[] attrIdSet98 = new int[] { // 2 item ids
        0x7f04032c, 0x7f04032f
    };

    public static final int[] attrIdSet99 = new int[] { // 6 item ids
        0x7f04003a, 0x7f04017c, 0x7f040277, 0x7f040305, 0x7f040308, 0x7f0403ac
    };

    public static final int[] attrIdSet100 = new int[] { // 2 item ids
        0x7f04018c, 0x7f040278
    };

    public static final int[] attrIdSet101 = new int[] { // 3 item ids
        0x7f04040c, 0x7f04040d, 0x7f04040e
    };

    /**
     * Equals attrIdSet76 without its last id, so both hold the same values at indexes 0 to 3.
     */
    public static final int[] attrIdSet102 = new int[] { // 4 item ids
        0x010100b2, 0x010101f8, 0x7f0401d6, 0x7f0401d7
    };

    public static final int[] attrIdSet103 = new int[] { // 21 item ids
        0x010100d4, 0x010100dd, 0x0101011f, 0x7f0401c8, 0x7f040227, 0x7f04024f,
        0x7f040251, 0x7f040253, 0x7f040254, 0x7f040255, 0x7f040256, 0x7f040259,
        0x7f04025a, 0x7f04025b, 0x7f04025c, 0x7f04025d, 0x7f04025e, 0x7f04025f,
        0x7f040263, 0x7f040266, 0x7f0402f9
    };

    public static final int[] attrIdSet104 = new int[] { // 6 item ids
        0x7f04014d, 0x7f04014e, 0x7f04014f, 0x7f040150, 0x7f0401bc, 0x7f0403d7
    };

    public static final int[] attrIdSet105 = new int[] { // 2 item ids
        0x7f0400c0, 0x7f04040b
    };

    public static final int[] attrIdSet106 = new int[] { // 12 item ids
        0x7f0401ab, 0x7f0401ac, 0x7f0401ad, 0x7f0402c4, 0x7f0402ed, 0x7f0402f6,
        0x7f04030d, 0x7f040322, 0x7f040330, 0x7f04045b, 0x7f04045c, 0x7f04045d
    };

    public static final int[] attrIdSet107 = new int[] { // 3 item ids
        0x01010176, 0x010102c9, 0x7f040333
    };

    public static final int[] attrIdSet108 = new int[] { // 1 item ids
        0x7f0403cb
    };

    public static final int[] attrIdSet109 = new int[] { // 36 item ids
        0x01010002, 0x0101000d, 0x0101000e, 0x010100f2, 0x010101e1, 0x010101e6,
        0x010101e8, 0x010101e9, 0x010101ea, 0x010101eb, 0x010101ec, 0x010101ed,
        0x010101ee, 0x010102e3, 0x0101055c, 0x01010561, 0x7f04002f, 0x7f040031,
        0x7f04018f, 0x7f040192, 0x7f0401cb, 0x7f0401cc, 0x7f04021c, 0x7f040238,
        0x7f04023d, 0x7f04024e, 0x7f040269, 0x7f040276, 0x7f040331, 0x7f040350,
        0x7f040398, 0x7f0403a3, 0x7f0403b4, 0x7f0403e2, 0x7f040445, 0x7f04047f
    };

    /**
     * Holds the same four ids as attrIdSet111 in a separate array, so the two compare equal by
     * content but not by reference.
     */
    public static final int[] attrIdSet110 = new int[] { // 4 item ids
        0x010100f2, 0x01010129, 0x0101012a, 0x7f040030
    };

    public static final int[] attrIdSet111 = new int[] { // 4 item ids
        0x010100f2, 0x01010129, 0x0101012a, 0x7f040030
    };

    public static final int[] attrIdSet112 = new int[] { // 3 item ids
        0x010101e7, 0x7f04024a, 0x7f040332
    };

    /**
     * The first two ids, 0x0101011f and 0x01010120, also sit side by side in attrIdSet36,
     * attrIdSet37 and attrIdSet39, and the last two appear in attrIdSet71.
     */
    public static final int[] attrIdSet113 = new int[] { // 4 item ids
        0x0101011f, 0x01010120, 0x7f0402f1, 0x7f0402f7
    };

    public static final int[] attrIdSet114 = new int[] { // 16 item ids
        0x7f0400a0, 0x7f040198, 0x7f0401bb, 0x7f0401bf, 0x7f04035c, 0x7f04035d,
        0x7f04035e, 0x7f04035f, 0x7f040360, 0x7f040361, 0x7f040362, 0x7f040363,
        0x7f040364, 0x7f040393, 0x7f0403e7, 0x7f0403e8
    };

    public static final int[] attrIdSet115 = new int[] { // 9 item ids
        0x01010095, 0x01010097, 0x01010098, 0x010100d4, 0x0101014f, 0x010103ac,
        0x7f04036a, 0x7f04036d, 0x7f04036e
    };

    public static final int[] attrIdSet116 = new int[] { // 8 item ids
        0x7f04004e, 0x7f04004f, 0x7f040050, 0x7f0403af, 0x7f040434, 0x7f040437,
        0x7f040438, 0x7f04043a
    };

    public static final int[] attrIdSet117 = new int[] { // 5 item ids
        0x010100dc, 0x0101031f, 0x7f04029f, 0x7f040308, 0x7f040477
    };

    public static final int[] attrIdSet118 = new int[] { // 1 item ids
        0x7f040474
    };

    public static final int[] attrIdSet119 = new int[] { // 2 item ids
        0x7f040335, 0x7f04033b
    };

    public static final int[] attrIdSet120 = new int[] { // 12 item ids
        0x010100c4, 0x010100eb, 0x010100f1, 0x7f0401f1, 0x7f0401f2, 0x7f0401f3,
        0x7f0401f4, 0x7f0401f5, 0x7f040279, 0x7f040384, 0x7f0403bc, 0x7f0403c4
    };

    public static final int[] attrIdSet121 = new int[] { // 1 item ids
        0x7f04024b
    };

    public static final int[] attrIdSet122 = new int[] { // 1 item ids
        0x7f04006a
    };

    public static final int[] attrIdSet123 = new int[] { // 17 item ids
        0x010100da, 0x0101011f, 0x01010220, 0x01010264, 0x7f0400c1, 0x7f040151,
        0x7f04018d, 0x7f040222, 0x7f040241, 0x7f040276, 0x7f040373, 0x7f040374,
        0x7f04038f, 0x7f040390, 0x7f0403d9, 0x7f0403e1, 0x7f040478
    };

    public static final int[] attrIdSet124 = new int[] { // 7 item ids
        0x010100f2, 0x01010136, 0x7f040028, 0x7f0402fb, 0x7f040392, 0x7f0403ad,
        0x7f040470
    };

    public static final int[] attrIdSet125 = new int[] { // 7 item ids
        0x0101031f, 0x7f04004d, 0x7f040152, 0x7f04016f, 0x7f04039c, 0x7f04039d,
        0x7f0403ab
    };

    /**
     * The run 0x7f04016a to 0x7f040174 skips 0x7f04016f, which appears in attrIdSet81 and
     * attrIdSet125, so ten ids fill an eleven-wide range.
     */
    public static final int[] attrIdSet126 = new int[] { // 10 item ids
        0x7f04016a, 0x7f04016b, 0x7f04016c, 0x7f04016d, 0x7f04016e, 0x7f040170,
        0x7f040171, 0x7f040172, 0x7f040173, 0x7f040174
    };

    public static final int[] attrIdSet127 = new int[] { // 4 item ids
        0x7f04039e, 0x7f0403a1, 0x7f0403d5, 0x7f0403d6
    };

    public static final int[] attrIdSet128 = new int[] { // 3 item ids
        0x7f04008c, 0x7f04013d, 0x7f04038b
    };

    public static final int[] attrIdSet129 = new int[] { // 19 item ids
        0x0101000e, 0x01010024, 0x01010146, 0x010102de, 0x010102df, 0x7f040225,
        0x7f040226, 0x7f040271, 0x7f040272, 0x7f040434, 0x7f040435, 0x7f040436,
        0x7f04043d, 0x7f04043e, 0x7f04043f, 0x7f04045f, 0x7f040460, 0x7f040461,
        0x7f040462
    };

    public static final int[] attrIdSet130 = new int[] { // 3 item ids
        0x7f0403b8, 0x7f0403b9, 0x7f0403ba
    };

    public static final int[] attrIdSet131 = new int[] { // 8 item ids
        0x0101011f, 0x7f040022, 0x7f040037, 0x7f040055, 0x7f040058, 0x7f040059,
        0x7f0401c8, 0x7f0402ee
    };

    public static final int[] attrIdSet132 = new int[] { // 1 item ids
        0x7f0403bb
    };

    public static final int[] attrIdSet133 = new int[] { // 5 item ids
        0x010100b2, 0x01010176, 0x0101017b, 0x01010262, 0x7f040359
    };

    public static final int[] attrIdSet134 = new int[] { // 2 item ids
        0x010100d0, 0x7f040158
    };

    public static final int[] attrIdSet135 = new int[] { // 6 item ids
        0x0101011c, 0x01010194, 0x01010195, 0x01010196, 0x0101030c, 0x0101030d
    };

    public static final int[] attrIdSet136 = new int[] { // 1 item ids
        0x01010199
    };

    public static final int[] attrIdSet137 = new int[] { // 1 item ids
        0x7f04018e
    };

    /**
     * Each of these four ids is also in attrIdSet18, in the same relative order.
     */
    public static final int[] attrIdSet138 = new int[] { // 4 item ids
        0x7f0401af, 0x7f0401b0, 0x7f0401b4, 0x7f0401b7
    };

    public static final int[] attrIdSet139 = new int[] { // 14 item ids
        0x01010124, 0x01010125, 0x01010142, 0x7f0403ae, 0x7f0403c2, 0x7f0403e5,
        0x7f0403e6, 0x7f0403ea, 0x7f040439, 0x7f04043b, 0x7f04043c, 0x7f04045e,
        0x7f040463, 0x7f040464
    };

    public static final int[] attrIdSet140 = new int[] { // 1 item ids
        0x7f040472
    };

    /**
     * Holds the same ten ids as attrIdSet142, and its first six are all of attrIdSet29.
     */
    public static final int[] attrIdSet141 = new int[] { // 10 item ids
        0x010101ef, 0x010101f0, 0x010101f1, 0x0101036b, 0x0101036c, 0x7f0401a2,
        0x7f0403e3, 0x7f0403e4, 0x7f0403eb, 0x7f0403ec
    };

    public static final int[] attrIdSet142 = new int[] { // 10 item ids
        0x010101ef, 0x010101f0, 0x010101f1, 0x0101036b, 0x0101036c, 0x7f0401a2,
        0x7f0403e3, 0x7f0403e4, 0x7f0403eb, 0x7f0403ec
    };

    public static final int[] attrIdSet143 = new int[] { // 3 item ids
        0x01010002, 0x010100f2, 0x0101014f
    };

    /**
     * Covers 0x7f0403ed to 0x7f040406 except 0x7f040403; that range spans 0x406 - 0x3ed + 1 = 26
     * ids, and the one gap leaves twenty-five.
     */
    public static final int[] attrIdSet144 = new int[] { // 25 item ids
        0x7f0403ed, 0x7f0403ee, 0x7f0403ef, 0x7f0403f0, 0x7f0403f1, 0x7f0403f2,
        0x7f0403f3, 0x7f0403f4, 0x7f0403f5, 0x7f0403f6, 0x7f0403f7, 0x7f0403f8,
        0x7f0403f9, 0x7f0403fa, 0x7f0403fb, 0x7f0403fc, 0x7f0403fd, 0x7f0403fe,
        0x7f0403ff, 0x7f040400, 0x7f040401, 0x7f040402, 0x7f040404, 0x7f040405,
        0x7f040406
    };

    public static final int[] attrIdSet145 = new int[] { // 16 item ids
        0x01010095, 0x01010096, 0x01010097, 0x01010098, 0x0101009a, 0x0101009b,
        0x01010161, 0x01010162, 0x01010163, 0x01010164, 0x010103ac, 0x01010585,
        0x7f040210, 0x7f040219, 0x7f04040f, 0x7f04042b
    };

    public static final int[] attrIdSet146 = new int[] { // 1 item ids
        0x7f040429
    };

    /**
     * The pair 0x7f04039e and 0x7f0403a1 from attrIdSet89 sits here at indexes 52 and 53, after
     * three 0x0101 ids and forty-nine smaller 0x7f04 ids.
     */
    public static final int[] attrIdSet147 = new int[] { // 62 item ids
        0x0101000e, 0x0101009a, 0x01010150, 0x7f040076, 0x7f040077, 0x7f040078,
        0x7f040079, 0x7f04007a, 0x7f04007b, 0x7f04007c, 0x7f04007d, 0x7f04007e,
        0x7f04007f, 0x7f040080, 0x7f040175, 0x7f040176, 0x7f040177, 0x7f040178,
        0x7f040179, 0x7f04017a, 0x7f0401cd, 0x7f0401ce, 0x7f0401cf, 0x7f0401d0,
        0x7f0401d1, 0x7f0401d2, 0x7f0401d8, 0x7f0401d9, 0x7f0401da, 0x7f0401db,
        0x7f0401dc, 0x7f0401dd, 0x7f0401de, 0x7f040229, 0x7f04022a, 0x7f04022b,
        0x7f04022c, 0x7f040230, 0x7f040231, 0x7f040232, 0x7f040233, 0x7f040344,
        0x7f040345, 0x7f040346, 0x7f040347, 0x7f040348, 0x7f040352, 0x7f040353,
        0x7f040354, 0x7f040365, 0x7f040366, 0x7f040367, 0x7f04039e, 0x7f0403a1,
        0x7f0403c6, 0x7f0403c7, 0x7f0403c8, 0x7f0403c9, 0x7f0403ca, 0x7f0403de,
        0x7f0403df, 0x7f0403e0
    };

    public static final int[] attrIdSet148 = new int[] { // 3 item ids
        0x01010034, 0x7f0401d3, 0x7f0401d4
    };

    public static final int[] attrIdSet149 = new int[] { // 1 item ids
        0x7f040245
    };

    /**
     * Shares the run 0x7f04015b to 0x7f040160 with attrIdSet1.
     */
    public static final int[] attrIdSet150 = new int[] { // 30 item ids
        0x010100af, 0x01010140, 0x7f040089, 0x7f0400c9, 0x7f0400ca, 0x7f04015b,
        0x7f04015c, 0x7f04015d, 0x7f04015e, 0x7f04015f, 0x7f040160, 0x7f0402d7,
        0x7f0402d8, 0x7f0402ef, 0x7f0402f9, 0x7f04031c, 0x7f04031d, 0x7f040359,
        0x7f0403da, 0x7f0403db, 0x7f0403dc, 0x7f040445, 0x7f040447, 0x7f040448,
        0x7f040449, 0x7f04044a, 0x7f04044b, 0x7f04044c, 0x7f04044d, 0x7f04044e
    };

    public static final int[] attrIdSet151 = new int[] { // 7 item ids
        0x01010034, 0x010100d5, 0x010100f6, 0x0101013f, 0x01010140, 0x0101014f,
        0x7f040058
    };

    /**
     * Every id here is also in attrIdSet63, where this run follows 0x0101031f.
     */
    public static final int[] attrIdSet152 = new int[] { // 11 item ids
        0x01010320, 0x01010321, 0x01010322, 0x01010323, 0x01010324, 0x01010325,
        0x01010326, 0x01010327, 0x01010328, 0x010103fa, 0x01010440
    };

    public static final int[] attrIdSet153 = new int[] { // 11 item ids
        0x010100d0, 0x7f040045, 0x7f040154, 0x7f040155, 0x7f0401bc, 0x7f040278,
        0x7f040306, 0x7f040349, 0x7f0403c5, 0x7f040465, 0x7f040467
    };

    /**
     * 0x7f040158 is also the second entry of attrIdSet134.
     */
    public static final int[] attrIdSet154 = new int[] { // 5 item ids
        0x7f040158, 0x7f040380, 0x7f040381, 0x7f040382, 0x7f040383
    };

    public static final int[] attrIdSet155 = new int[] { // 5 item ids
        0x01010000, 0x010100da, 0x7f040337, 0x7f04033a, 0x7f04042f
    };

    /**
     * Puts 0x010100d4 before the pair 0x7f040058 and 0x7f040059, a pair that also appears side by
     * side in attrIdSet50, attrIdSet81 and attrIdSet131.
     */
    public static final int[] attrIdSet156 = new int[] { // 3 item ids
        0x010100d4, 0x7f040058, 0x7f040059
    };

    public static final int[] attrIdSet157 = new int[] { // 1 item ids
        0x010100c4
    };

    /**
     * 0x010100d0 and 0x010100f2 each appear in several other tables, for example attrIdSet10 and
     * attrIdSet143.
     */
    public static final int[] attrIdSet158 = new int[] { // 3 item ids
        0x010100d0, 0x010100f2, 0x010100f3
    };
}
