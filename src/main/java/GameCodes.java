/**
 * Declares int code constants and no behavior; blank lines split them into groups, and several
 * groups restart counting at 0, so equal values turn up both across groups and inside them. Being
 * static final ints set from literals, they are compile-time constants, which javac copies into
 * every class that uses them, so editing a value here changes nothing in classes that are not
 * recompiled. Because they are constant expressions they can label switch cases, but two constants
 * with the same value can't both label cases of one switch, and == can't tell them apart.
 */
public class GameCodes {
    
    /**
     * The first three groups all restart at 0, so CODE_1, CODE_3 and CODE_7 share the value 0, and
     * a bare int can't show which of these groups it came from.
     */
    public static final int CODE_1 = 0;
    public static final int CODE_2 = 1;
    
    public static final int CODE_3 = 0;
    public static final int CODE_4 = 1;
    public static final int CODE_5 = 2;
    public static final int CODE_6 = 3;
    
    /**
     * Values match the group above one for one (CODE_7 to CODE_10 equal CODE_3 to CODE_6, 0 to 3),
     * so a single switch can take its case labels from only one of these two groups.
     */
    public static final int CODE_7 = 0;
    public static final int CODE_8 = 1;
    public static final int CODE_9 = 2;
    public static final int CODE_10 = 3;
    
    /**
     * CODE_11 is 22, the same as CODE_59, CODE_276 and CODE_281 further down; CODE_12 is 24 like
     * CODE_175; and CODE_13 is 38 like CODE_183, CODE_288 and CODE_290.
     */
    public static final int CODE_11 = 22;
    public static final int CODE_12 = 24;
    public static final int CODE_13 = 38;
    
    /**
     * Unlike the short runs above, values in this group don't rise with the name number (121, 111,
     * 112, 116, ...), so sorting these constants by value does not give their declaration order.
     */
    public static final int CODE_14 = 121;
    public static final int CODE_15 = 111;
    public static final int CODE_16 = 112;
    public static final int CODE_17 = 116;
    public static final int CODE_18 = 119;
    public static final int CODE_19 = 120;
    public static final int CODE_20 = 104;
    public static final int CODE_21 = 105;
    public static final int CODE_22 = 106;
    public static final int CODE_23 = 102;
    public static final int CODE_24 = 98;
    public static final int CODE_25 = 93;
    public static final int CODE_26 = 89;
    public static final int CODE_27 = 92;
    public static final int CODE_28 = 103;
    public static final int CODE_29 = 49;
    /**
     * CODE_30 and CODE_44 are both 57, and CODE_31 and CODE_48 are both 61, so each pair compares
     * equal with == and can't label two cases of the same switch.
     */
    public static final int CODE_30 = 57;
    public static final int CODE_31 = 61;
    public static final int CODE_32 = 64;
    /**
     * CODE_33, CODE_40 and CODE_43 (128, 129, 145) are the only values in this group above 127, so
     * they lie outside Java's signed byte range of -128 to 127; a (byte) cast would wrap them to
     * negatives, 128 becoming -128 and 145 becoming -111.
     */
    public static final int CODE_33 = 128;
    public static final int CODE_34 = 71;
    public static final int CODE_35 = 78;
    public static final int CODE_36 = 79;
    public static final int CODE_37 = 80;
    public static final int CODE_38 = 81;
    public static final int CODE_39 = 85;
    public static final int CODE_40 = 129;
    public static final int CODE_41 = 87;
    public static final int CODE_42 = 40;
    public static final int CODE_43 = 145;
    public static final int CODE_44 = 57;
    public static final int CODE_45 = 41;
    public static final int CODE_46 = 53;
    public static final int CODE_47 = 60;
    public static final int CODE_48 = 61;
    public static final int CODE_49 = 59;
    public static final int CODE_50 = 47;
    /**
     * CODE_51 and CODE_52 share the value 2, and CODE_53 and CODE_54 share 15, each pair declared
     * on adjacent lines.
     */
    public static final int CODE_51 = 2;
    public static final int CODE_52 = 2;
    public static final int CODE_53 = 15;
    public static final int CODE_54 = 15;
    public static final int CODE_55 = 28;
    public static final int CODE_56 = 52;
    public static final int CODE_57 = 9;
    public static final int CODE_58 = 44;
    /**
     * CODE_59 repeats CODE_11's value of 22 from an earlier group.
     */
    public static final int CODE_59 = 22;
    public static final int CODE_60 = 7;
    public static final int CODE_61 = 35;
    public static final int CODE_62 = 46;
    public static final int CODE_63 = 43;
    
    /**
     * This group counts up by one from 0 (CODE_64) to 17 (CODE_81), then breaks with CODE_82 at 84
     * before resuming at 18 with CODE_83.
     */
    public static final int CODE_64 = 0;
    public static final int CODE_65 = 1;
    public static final int CODE_66 = 2;
    public static final int CODE_67 = 3;
    public static final int CODE_68 = 4;
    public static final int CODE_69 = 5;
    public static final int CODE_70 = 6;
    public static final int CODE_71 = 7;
    public static final int CODE_72 = 8;
    public static final int CODE_73 = 9;
    public static final int CODE_74 = 10;
    public static final int CODE_75 = 11;
    public static final int CODE_76 = 12;
    public static final int CODE_77 = 13;
    public static final int CODE_78 = 14;
    public static final int CODE_79 = 15;
    public static final int CODE_80 = 16;
    public static final int CODE_81 = 17;
    public static final int CODE_82 = 84;
    public static final int CODE_83 = 18;
    public static final int CODE_84 = 19;
    public static final int CODE_85 = 20;
    public static final int CODE_86 = 21;
    /**
     * The count jumps from 21 to 23 and then to 25 here; 22 and 24 are held by CODE_11 and CODE_12
     * in an earlier group.
     */
    public static final int CODE_87 = 23;
    public static final int CODE_88 = 25;
    public static final int CODE_89 = 26;
    public static final int CODE_90 = 27;
    public static final int CODE_91 = 28;
    public static final int CODE_92 = 29;
    public static final int CODE_93 = 30;
    public static final int CODE_94 = 31;
    public static final int CODE_95 = 32;
    public static final int CODE_96 = 33;
    /**
     * Declared between 33 and 34, CODE_97 holds 47, the value the count passes over between
     * CODE_108 (46) and CODE_109 (48).
     */
    public static final int CODE_97 = 47;
    public static final int CODE_98 = 34;
    public static final int CODE_99 = 35;
    public static final int CODE_100 = 36;
    public static final int CODE_101 = 37;
    public static final int CODE_102 = 39;
    public static final int CODE_103 = 41;
    public static final int CODE_104 = 42;
    public static final int CODE_105 = 43;
    public static final int CODE_106 = 44;
    public static final int CODE_107 = 45;
    public static final int CODE_108 = 46;
    public static final int CODE_109 = 48;
    /**
     * CODE_110 (60) and CODE_111 to CODE_113 (72 to 74) break the rising count, which resumes at
     * 50 with CODE_114.
     */
    public static final int CODE_110 = 60;
    public static final int CODE_111 = 72;
    public static final int CODE_112 = 73;
    public static final int CODE_113 = 74;
    public static final int CODE_114 = 50;
    public static final int CODE_115 = 51;
    public static final int CODE_116 = 52;
    public static final int CODE_117 = 53;
    public static final int CODE_118 = 54;
    public static final int CODE_119 = 55;
    public static final int CODE_120 = 56;
    public static final int CODE_121 = 58;
    public static final int CODE_122 = 59;
    public static final int CODE_123 = 62;
    public static final int CODE_124 = 63;
    public static final int CODE_125 = 65;
    public static final int CODE_126 = 66;
    public static final int CODE_127 = 67;
    public static final int CODE_128 = 68;
    public static final int CODE_129 = 69;
    public static final int CODE_130 = 70;
    public static final int CODE_131 = 75;
    public static final int CODE_132 = 76;
    public static final int CODE_133 = 77;
    public static final int CODE_134 = 82;
    public static final int CODE_135 = 83;
    public static final int CODE_136 = 86;
    public static final int CODE_137 = 88;
    public static final int CODE_138 = 95;
    public static final int CODE_139 = 94;
    public static final int CODE_140 = 96;
    public static final int CODE_141 = 113;
    public static final int CODE_142 = 117;
    public static final int CODE_143 = 141;
    /**
     * CODE_144 is 116, equal to CODE_17 in an earlier group, and it falls out of order between 141
     * and 123.
     */
    public static final int CODE_144 = 116;
    public static final int CODE_145 = 123;
    public static final int CODE_146 = 124;
    public static final int CODE_147 = 142;
    public static final int CODE_148 = 143;
    public static final int CODE_149 = 138;
    public static final int CODE_150 = 139;
    public static final int CODE_151 = 130;
    public static final int CODE_152 = 131;
    public static final int CODE_153 = 132;
    public static final int CODE_154 = 133;
    public static final int CODE_155 = 134;
    public static final int CODE_156 = 135;
    public static final int CODE_157 = 136;
    public static final int CODE_158 = 137;
    public static final int CODE_159 = 140;
    public static final int CODE_160 = 144;
    /**
     * From CODE_161 on, the values drop back to small numbers (1, 13, 7, 2, ...) that repeat
     * earlier ones in this same group; for example CODE_161 equals CODE_65 at 1 and CODE_166
     * equals CODE_64 at 0.
     */
    public static final int CODE_161 = 1;
    public static final int CODE_162 = 13;
    public static final int CODE_163 = 7;
    public static final int CODE_164 = 2;
    /**
     * CODE_165 and CODE_174 are both 18, as is CODE_83 above, and CODE_170 at 34 matches CODE_98.
     */
    public static final int CODE_165 = 18;
    public static final int CODE_166 = 0;
    public static final int CODE_167 = 3;
    public static final int CODE_168 = 11;
    public static final int CODE_169 = 12;
    public static final int CODE_170 = 34;
    public static final int CODE_171 = 20;
    public static final int CODE_172 = 21;
    public static final int CODE_173 = 14;
    public static final int CODE_174 = 18;
    public static final int CODE_175 = 24;
    public static final int CODE_176 = 31;
    public static final int CODE_177 = 32;
    public static final int CODE_178 = 33;
    public static final int CODE_179 = 35;
    public static final int CODE_180 = 36;
    public static final int CODE_181 = 39;
    public static final int CODE_182 = 40;
    public static final int CODE_183 = 38;
    /**
     * CODE_184 is this group's only negative value, -10; the countdown in the next group goes from
     * -9 straight to -11.
     */
    public static final int CODE_184 = -10;
    public static final int CODE_185 = 15;
    
    /**
     * CODE_186 and CODE_187 (16, 17) carry on from CODE_185's 15, after which the group switches
     * to negative values.
     */
    public static final int CODE_186 = 16;
    public static final int CODE_187 = 17;
    /**
     * CODE_188 and CODE_189 (-2, -3) equal CODE_191 and CODE_192, which belong to the countdown
     * that starts at CODE_190 = -1.
     */
    public static final int CODE_188 = -2;
    public static final int CODE_189 = -3;
    public static final int CODE_190 = -1;
    public static final int CODE_191 = -2;
    public static final int CODE_192 = -3;
    public static final int CODE_193 = -4;
    public static final int CODE_194 = -5;
    public static final int CODE_195 = -6;
    public static final int CODE_196 = -7;
    public static final int CODE_197 = -8;
    public static final int CODE_198 = -9;
    public static final int CODE_199 = -11;
    public static final int CODE_200 = -12;
    public static final int CODE_201 = -13;
    public static final int CODE_202 = -14;
    public static final int CODE_203 = -15;
    public static final int CODE_204 = -16;
    public static final int CODE_205 = -17;
    public static final int CODE_206 = -18;
    public static final int CODE_207 = -19;
    public static final int CODE_208 = -20;
    /**
     * CODE_209 (-24) is declared ahead of -21 to -23, and after -25 the count continues at -28, so
     * name order and value order part here.
     */
    public static final int CODE_209 = -24;
    public static final int CODE_210 = -21;
    public static final int CODE_211 = -22;
    public static final int CODE_212 = -23;
    public static final int CODE_213 = -25;
    public static final int CODE_214 = -28;
    public static final int CODE_215 = -29;
    public static final int CODE_216 = -30;
    public static final int CODE_217 = -31;
    public static final int CODE_218 = -32;
    public static final int CODE_219 = -33;
    
    /**
     * CODE_220 to CODE_223 all hold -1, so == on any of them also matches the others, and -1 is
     * the value of CODE_190 in the group above too.
     */
    public static final int CODE_220 = -1;
    public static final int CODE_221 = -1;
    public static final int CODE_222 = -1;
    public static final int CODE_223 = -1;
    public static final int CODE_224 = -2;
    public static final int CODE_225 = 12;
    public static final int CODE_226 = 16;
    public static final int CODE_227 = 0;
    public static final int CODE_228 = 1;
    public static final int CODE_229 = 6;
    public static final int CODE_230 = 3;
    public static final int CODE_231 = 11;
    /**
     * CODE_232 and CODE_235 both hold 8.
     */
    public static final int CODE_232 = 8;
    /**
     * CODE_233 is the first of fourteen constants in this group that hold 9 (the last is
     * CODE_261), so at most one of them can label a case in any one switch.
     */
    public static final int CODE_233 = 9;
    public static final int CODE_234 = 34;
    public static final int CODE_235 = 8;
    public static final int CODE_236 = 45;
    public static final int CODE_237 = 39;
    public static final int CODE_238 = 10;
    public static final int CODE_239 = 9;
    public static final int CODE_240 = 9;
    public static final int CODE_241 = 9;
    public static final int CODE_242 = 12;
    public static final int CODE_243 = 40;
    public static final int CODE_244 = 9;
    public static final int CODE_245 = 9;
    public static final int CODE_246 = 9;
    public static final int CODE_247 = 16;
    public static final int CODE_248 = 3;
    public static final int CODE_249 = 32;
    public static final int CODE_250 = 33;
    public static final int CODE_251 = 9;
    public static final int CODE_252 = 9;
    public static final int CODE_253 = 9;
    public static final int CODE_254 = 9;
    public static final int CODE_255 = 63;
    public static final int CODE_256 = 64;
    public static final int CODE_257 = 65;
    public static final int CODE_258 = 9;
    public static final int CODE_259 = 9;
    public static final int CODE_260 = 18;
    public static final int CODE_261 = 9;
    public static final int CODE_262 = 5;
    public static final int CODE_263 = 4;
    public static final int CODE_264 = 19;
    public static final int CODE_265 = 20;
    public static final int CODE_266 = 51;
    public static final int CODE_267 = 13;
    /**
     * CODE_268 to CODE_271 hold 74, 66, 72 and 73, the same values as CODE_113, CODE_126, CODE_111
     * and CODE_112.
     */
    public static final int CODE_268 = 74;
    public static final int CODE_269 = 66;
    public static final int CODE_270 = 72;
    public static final int CODE_271 = 73;
    
    /**
     * Pairs with equal values in this group: CODE_276 and CODE_281 (22), CODE_282 and CODE_293
     * (26), CODE_284 and CODE_292 (23), CODE_288 and CODE_290 (38).
     */
    public static final int CODE_272 = 0;
    public static final int CODE_273 = 1;
    public static final int CODE_274 = 2;
    public static final int CODE_275 = 19;
    public static final int CODE_276 = 22;
    public static final int CODE_277 = 3;
    public static final int CODE_278 = 8;
    public static final int CODE_279 = 9;
    public static final int CODE_280 = 13;
    public static final int CODE_281 = 22;
    public static final int CODE_282 = 26;
    public static final int CODE_283 = 34;
    public static final int CODE_284 = 23;
    public static final int CODE_285 = 25;
    public static final int CODE_286 = 17;
    public static final int CODE_287 = 36;
    public static final int CODE_288 = 38;
    public static final int CODE_289 = 42;
    public static final int CODE_290 = 38;
    public static final int CODE_291 = 48;
    public static final int CODE_292 = 23;
    public static final int CODE_293 = 26;
    public static final int CODE_294 = 27;
    public static final int CODE_295 = 37;
    public static final int CODE_296 = 49;
    public static final int CODE_297 = 54;
    public static final int CODE_298 = 56;
    public static final int CODE_299 = 55;
    public static final int CODE_300 = 62;
    public static final int CODE_301 = 67;
    public static final int CODE_302 = 68;
    public static final int CODE_303 = 69;
    
    /**
     * Two 0/1 pairs open this group (CODE_304 and CODE_305, then CODE_306 and CODE_307), and the
     * count carries on from 2 with CODE_310.
     */
    public static final int CODE_304 = 0;
    public static final int CODE_305 = 1;
    public static final int CODE_306 = 0;
    public static final int CODE_307 = 1;
    public static final int CODE_310 = 2;
    public static final int CODE_311 = 3;
    public static final int CODE_312 = 4;
    public static final int CODE_313 = 27;
    public static final int CODE_314 = 32;
    public static final int CODE_315 = 5;
    public static final int CODE_316 = 6;
    public static final int CODE_317 = 7;
    public static final int CODE_318 = 8;
    public static final int CODE_319 = 9;
    /**
     * CODE_320 is 100, far above the rest of this group, which stays between 0 and 32; CODE_331
     * (31) is declared between 20 and 22.
     */
    public static final int CODE_320 = 100;
    public static final int CODE_321 = 10;
    public static final int CODE_322 = 11;
    public static final int CODE_323 = 13;
    public static final int CODE_324 = 14;
    public static final int CODE_325 = 15;
    public static final int CODE_326 = 16;
    public static final int CODE_327 = 17;
    public static final int CODE_328 = 18;
    public static final int CODE_329 = 19;
    public static final int CODE_330 = 20;
    public static final int CODE_331 = 31;
    public static final int CODE_332 = 22;
    public static final int CODE_333 = 23;
    public static final int CODE_334 = 28;
    public static final int CODE_335 = 26;
    public static final int CODE_336 = 25;
    public static final int CODE_337 = 30;
    
    public static final int CODE_338 = 0;
    public static final int CODE_339 = 15;
    public static final int CODE_340 = 3;
    public static final int CODE_341 = 4;
    
    /**
     * Values here repeat often: CODE_342 and CODE_346 are both 0, CODE_343 and CODE_348 both 1,
     * CODE_345 and CODE_357 both 7, and CODE_351 and CODE_360 both 10.
     */
    public static final int CODE_342 = 0;
    public static final int CODE_343 = 1;
    public static final int CODE_344 = 4;
    public static final int CODE_345 = 7;
    public static final int CODE_346 = 0;
    public static final int CODE_347 = 4;
    public static final int CODE_348 = 1;
    public static final int CODE_349 = 2;
    public static final int CODE_350 = 5;
    public static final int CODE_351 = 10;
    public static final int CODE_352 = 6;
    public static final int CODE_353 = 3;
    public static final int CODE_354 = 11;
    public static final int CODE_355 = 12;
    public static final int CODE_356 = 16;
    public static final int CODE_357 = 7;
    public static final int CODE_358 = 8;
    public static final int CODE_359 = 9;
    public static final int CODE_360 = 10;
    
    public static final int CODE_361 = 0;
    public static final int CODE_362 = 1;
    public static final int CODE_363 = 2;
    public static final int CODE_364 = 3;
    public static final int CODE_365 = 4;
    /**
     * CODE_379 to CODE_381 are declared between CODE_365 and CODE_366, and their values 2 to 4
     * repeat those of CODE_363 to CODE_365.
     */
    public static final int CODE_379 = 2;
    public static final int CODE_380 = 3;
    public static final int CODE_381 = 4;
    public static final int CODE_366 = 21;
    public static final int CODE_367 = 6;
    public static final int CODE_368 = 10;
    public static final int CODE_369 = 9;
    public static final int CODE_370 = 11;
    public static final int CODE_371 = 13;
    public static final int CODE_372 = 14;
    /**
     * CODE_373 and CODE_378 both hold 20.
     */
    public static final int CODE_373 = 20;
    public static final int CODE_374 = 15;
    public static final int CODE_375 = 17;
    public static final int CODE_376 = 18;
    public static final int CODE_377 = 19;
    public static final int CODE_378 = 20;
    /**
     * From here on the values restart at 0 many times (CODE_383, CODE_385, CODE_393, CODE_402,
     * CODE_409 and more), so this stretch is made of short runs whose values overlap freely.
     */
    public static final int CODE_382 = 8;
    public static final int CODE_383 = 0;
    public static final int CODE_384 = 5;
    public static final int CODE_385 = 0;
    public static final int CODE_386 = 1;
    public static final int CODE_387 = 3;
    public static final int CODE_388 = 2;
    public static final int CODE_389 = 4;
    public static final int CODE_390 = 8;
    public static final int CODE_391 = 9;
    public static final int CODE_392 = 10;
    public static final int CODE_393 = 0;
    public static final int CODE_394 = 1;
    public static final int CODE_395 = 2;
    public static final int CODE_396 = 3;
    public static final int CODE_397 = 4;
    public static final int CODE_398 = 5;
    public static final int CODE_399 = 7;
    public static final int CODE_400 = 8;
    public static final int CODE_401 = 9;
    public static final int CODE_402 = 0;
    public static final int CODE_403 = 1;
    public static final int CODE_404 = 3;
    public static final int CODE_405 = 2;
    public static final int CODE_406 = 3;
    public static final int CODE_407 = 6;
    public static final int CODE_408 = 7;
    public static final int CODE_409 = 0;
    public static final int CODE_410 = 1;
    public static final int CODE_411 = 7;
    public static final int CODE_412 = 4;
    public static final int CODE_413 = 5;
    public static final int CODE_414 = 0;
    public static final int CODE_415 = 5;
    public static final int CODE_416 = 6;
    public static final int CODE_417 = 2;
    public static final int CODE_418 = 3;
    public static final int CODE_419 = 4;
    public static final int CODE_420 = 5;
    public static final int CODE_421 = 8;
    public static final int CODE_422 = 1;
    public static final int CODE_423 = 0;
    public static final int CODE_424 = 1;
    public static final int CODE_425 = 5;
    public static final int CODE_426 = 0;
    public static final int CODE_427 = 6;
    public static final int CODE_428 = 10;
    public static final int CODE_429 = 11;
    public static final int CODE_430 = 11;
    public static final int CODE_431 = 12;
    public static final int CODE_432 = 1;
    public static final int CODE_433 = 2;
    public static final int CODE_434 = 5;
    public static final int CODE_435 = 3;
    public static final int CODE_436 = 4;
    public static final int CODE_437 = 0;
    public static final int CODE_438 = 1;
    public static final int CODE_439 = 21;
    public static final int CODE_440 = 4;
    public static final int CODE_441 = 12;
    public static final int CODE_442 = 2;
    public static final int CODE_443 = 8;
    public static final int CODE_444 = 13;
    public static final int CODE_445 = 14;
    public static final int CODE_446 = 0;
    public static final int CODE_447 = 1;
    public static final int CODE_448 = 2;
    /**
     * CODE_446 to CODE_449 hold 0, 1, 2 and 4, passing over 3, as STATE_1 to STATE_4 do in
     * StateCodes.
     */
    public static final int CODE_449 = 4;

}
