/*
 * Declares 130 int identifiers, all unique, which fill the range 0x7f070000 to 0x7f070081 with no
 * gaps. There are five series of 26 names each, lettered A to Z, and each series takes a
 * consecutive block. The plain Lo names come first, then the plain Hi names, then the Lo names
 * ending in 0, then the Hi names ending in 0, and last the Lo names ending in 1. The declarations
 * are sorted by name, so neighbouring lines in the file do not hold neighbouring values.
 */
package ftp.resources;

public final class ViewIds {
  /**
   * Second block: viewHiA through viewHiZ run from 0x7f07001a to 0x7f070033, continuing right
   * after viewLoZ at 0x7f070019.
   */
  public static final int viewHiA = 0x7f07001a;

  /**
   * Fourth block: the Hi names ending in 0 run from 0x7f07004e (viewHiA0) to 0x7f070067
   * (viewHiZ0). Each is 0x34 above the plain Hi name with the same letter, for example 0x7f07001a
   * + 0x34 = 0x7f07004e.
   */
  public static final int viewHiA0 = 0x7f07004e;

  public static final int viewHiB = 0x7f07001b;

  public static final int viewHiB0 = 0x7f07004f;

  public static final int viewHiC = 0x7f07001c;

  public static final int viewHiC0 = 0x7f070050;

  public static final int viewHiD = 0x7f07001d;

  public static final int viewHiD0 = 0x7f070051;

  public static final int viewHiE = 0x7f07001e;

  public static final int viewHiE0 = 0x7f070052;

  public static final int viewHiF = 0x7f07001f;

  public static final int viewHiF0 = 0x7f070053;

  public static final int viewHiG = 0x7f070020;

  public static final int viewHiG0 = 0x7f070054;

  public static final int viewHiH = 0x7f070021;

  public static final int viewHiH0 = 0x7f070055;

  public static final int viewHiI = 0x7f070022;

  public static final int viewHiI0 = 0x7f070056;

  public static final int viewHiJ = 0x7f070023;

  public static final int viewHiJ0 = 0x7f070057;

  public static final int viewHiK = 0x7f070024;

  public static final int viewHiK0 = 0x7f070058;

  public static final int viewHiL = 0x7f070025;

  public static final int viewHiL0 = 0x7f070059;

  public static final int viewHiM = 0x7f070026;

  public static final int viewHiM0 = 0x7f07005a;

  public static final int viewHiN = 0x7f070027;

  public static final int viewHiN0 = 0x7f07005b;

  public static final int viewHiO = 0x7f070028;

  public static final int viewHiO0 = 0x7f07005c;

  public static final int viewHiP = 0x7f070029;

  public static final int viewHiP0 = 0x7f07005d;

  public static final int viewHiQ = 0x7f07002a;

  public static final int viewHiQ0 = 0x7f07005e;

  public static final int viewHiR = 0x7f07002b;

  public static final int viewHiR0 = 0x7f07005f;

  public static final int viewHiS = 0x7f07002c;

  public static final int viewHiS0 = 0x7f070060;

  public static final int viewHiT = 0x7f07002d;

  public static final int viewHiT0 = 0x7f070061;

  public static final int viewHiU = 0x7f07002e;

  public static final int viewHiU0 = 0x7f070062;

  public static final int viewHiV = 0x7f07002f;

  public static final int viewHiV0 = 0x7f070063;

  public static final int viewHiW = 0x7f070030;

  public static final int viewHiW0 = 0x7f070064;

  public static final int viewHiX = 0x7f070031;

  public static final int viewHiX0 = 0x7f070065;

  public static final int viewHiY = 0x7f070032;

  public static final int viewHiY0 = 0x7f070066;

  /**
   * Last of the plain Hi block; the next value, 0x7f070034, belongs to viewLoA0.
   */
  public static final int viewHiZ = 0x7f070033;

  /**
   * Highest value of the Hi-0 block; 0x7f070068 follows it as viewLoA1.
   */
  public static final int viewHiZ0 = 0x7f070067;

  /**
   * First block: viewLoA through viewLoZ start the range at 0x7f070000 and end at 0x7f070019.
   */
  public static final int viewLoA = 0x7f070000;

  /**
   * Third block: each Lo name ending in 0 is the plain Lo value plus 0x34, for example 0x7f070000
   * + 0x34 = 0x7f070034. The block ends at viewLoZ0 = 0x7f07004d.
   */
  public static final int viewLoA0 = 0x7f070034;

  /**
   * Fifth and last block: each Lo name ending in 1 is the plain Lo value plus 0x68, for example
   * 0x7f070000 + 0x68 = 0x7f070068. The block reaches 0x7f070081 at viewLoZ1.
   */
  public static final int viewLoA1 = 0x7f070068;

  public static final int viewLoB = 0x7f070001;

  public static final int viewLoB0 = 0x7f070035;

  public static final int viewLoB1 = 0x7f070069;

  public static final int viewLoC = 0x7f070002;

  public static final int viewLoC0 = 0x7f070036;

  public static final int viewLoC1 = 0x7f07006a;

  public static final int viewLoD = 0x7f070003;

  public static final int viewLoD0 = 0x7f070037;

  public static final int viewLoD1 = 0x7f07006b;

  public static final int viewLoE = 0x7f070004;

  public static final int viewLoE0 = 0x7f070038;

  public static final int viewLoE1 = 0x7f07006c;

  public static final int viewLoF = 0x7f070005;

  public static final int viewLoF0 = 0x7f070039;

  public static final int viewLoF1 = 0x7f07006d;

  public static final int viewLoG = 0x7f070006;

  public static final int viewLoG0 = 0x7f07003a;

  public static final int viewLoG1 = 0x7f07006e;

  public static final int viewLoH = 0x7f070007;

  public static final int viewLoH0 = 0x7f07003b;

  public static final int viewLoH1 = 0x7f07006f;

  public static final int viewLoI = 0x7f070008;

  public static final int viewLoI0 = 0x7f07003c;

  public static final int viewLoI1 = 0x7f070070;

  public static final int viewLoJ = 0x7f070009;

  public static final int viewLoJ0 = 0x7f07003d;

  public static final int viewLoJ1 = 0x7f070071;

  public static final int viewLoK = 0x7f07000a;

  public static final int viewLoK0 = 0x7f07003e;

  public static final int viewLoK1 = 0x7f070072;

  public static final int viewLoL = 0x7f07000b;

  public static final int viewLoL0 = 0x7f07003f;

  public static final int viewLoL1 = 0x7f070073;

  public static final int viewLoM = 0x7f07000c;

  public static final int viewLoM0 = 0x7f070040;

  public static final int viewLoM1 = 0x7f070074;

  public static final int viewLoN = 0x7f07000d;

  public static final int viewLoN0 = 0x7f070041;

  public static final int viewLoN1 = 0x7f070075;

  public static final int viewLoO = 0x7f07000e;

  public static final int viewLoO0 = 0x7f070042;

  public static final int viewLoO1 = 0x7f070076;

  public static final int viewLoP = 0x7f07000f;

  public static final int viewLoP0 = 0x7f070043;

  public static final int viewLoP1 = 0x7f070077;

  public static final int viewLoQ = 0x7f070010;

  public static final int viewLoQ0 = 0x7f070044;

  public static final int viewLoQ1 = 0x7f070078;

  public static final int viewLoR = 0x7f070011;

  public static final int viewLoR0 = 0x7f070045;

  public static final int viewLoR1 = 0x7f070079;

  public static final int viewLoS = 0x7f070012;

  public static final int viewLoS0 = 0x7f070046;

  public static final int viewLoS1 = 0x7f07007a;

  public static final int viewLoT = 0x7f070013;

  public static final int viewLoT0 = 0x7f070047;

  public static final int viewLoT1 = 0x7f07007b;

  public static final int viewLoU = 0x7f070014;

  public static final int viewLoU0 = 0x7f070048;

  public static final int viewLoU1 = 0x7f07007c;

  public static final int viewLoV = 0x7f070015;

  public static final int viewLoV0 = 0x7f070049;

  public static final int viewLoV1 = 0x7f07007d;

  public static final int viewLoW = 0x7f070016;

  public static final int viewLoW0 = 0x7f07004a;

  public static final int viewLoW1 = 0x7f07007e;

  public static final int viewLoX = 0x7f070017;

  public static final int viewLoX0 = 0x7f07004b;

  public static final int viewLoX1 = 0x7f07007f;

  public static final int viewLoY = 0x7f070018;

  public static final int viewLoY0 = 0x7f07004c;

  public static final int viewLoY1 = 0x7f070080;

  /**
   * viewLoZ closes the first block at 0x7f070019, and viewHiA takes the next value.
   */
  public static final int viewLoZ = 0x7f070019;

  public static final int viewLoZ0 = 0x7f07004d;

  /**
   * Highest value in the class. Only the Lo names have a series ending in 1, so the Hi names have
   * no counterpart here.
   */
  public static final int viewLoZ1 = 0x7f070081;

  /**
   * Private and empty, so the class serves only to hold its static constants.
   */
  private ViewIds() {
  }
}
