/*
 * Int constants for 42 identifiers, each value unique. The Lo names A to Z take the consecutive
 * values 0x7f030000 to 0x7f030019, and the Hi names A to P continue without a gap from 0x7f03001a
 * to 0x7f030029. The private constructor keeps the class from being instantiated.
 */
package ftp.resources;

public final class LayoutIds {
  /**
   * The Hi series starts right after layoutLoZ: 0x7f030019 + 1 = 0x7f03001a.
   */
  public static final int layoutHiA = 0x7f03001a;

  public static final int layoutHiB = 0x7f03001b;

  public static final int layoutHiC = 0x7f03001c;

  public static final int layoutHiD = 0x7f03001d;

  public static final int layoutHiE = 0x7f03001e;

  public static final int layoutHiF = 0x7f03001f;

  public static final int layoutHiG = 0x7f030020;

  public static final int layoutHiH = 0x7f030021;

  public static final int layoutHiI = 0x7f030022;

  public static final int layoutHiJ = 0x7f030023;

  public static final int layoutHiK = 0x7f030024;

  public static final int layoutHiL = 0x7f030025;

  public static final int layoutHiM = 0x7f030026;

  public static final int layoutHiN = 0x7f030027;

  public static final int layoutHiO = 0x7f030028;

  /**
   * Last and highest value in the class.
   */
  public static final int layoutHiP = 0x7f030029;

  /**
   * The Lo series starts the block numerically, although it is declared after the Hi series.
   */
  public static final int layoutLoA = 0x7f030000;

  public static final int layoutLoB = 0x7f030001;

  public static final int layoutLoC = 0x7f030002;

  public static final int layoutLoD = 0x7f030003;

  public static final int layoutLoE = 0x7f030004;

  public static final int layoutLoF = 0x7f030005;

  public static final int layoutLoG = 0x7f030006;

  public static final int layoutLoH = 0x7f030007;

  public static final int layoutLoI = 0x7f030008;

  public static final int layoutLoJ = 0x7f030009;

  public static final int layoutLoK = 0x7f03000a;

  public static final int layoutLoL = 0x7f03000b;

  public static final int layoutLoM = 0x7f03000c;

  public static final int layoutLoN = 0x7f03000d;

  public static final int layoutLoO = 0x7f03000e;

  public static final int layoutLoP = 0x7f03000f;

  public static final int layoutLoQ = 0x7f030010;

  public static final int layoutLoR = 0x7f030011;

  public static final int layoutLoS = 0x7f030012;

  public static final int layoutLoT = 0x7f030013;

  public static final int layoutLoU = 0x7f030014;

  public static final int layoutLoV = 0x7f030015;

  public static final int layoutLoW = 0x7f030016;

  public static final int layoutLoX = 0x7f030017;

  public static final int layoutLoY = 0x7f030018;

  /**
   * Last of the Lo series; layoutHiA follows it numerically.
   */
  public static final int layoutLoZ = 0x7f030019;

  private LayoutIds() {
  }
}
