/*
 * Canned host responses written as hex text, two characters per byte, laid out as TLV: two leading
 * bytes, tag 8A with a two-byte value, and in the ECC responses also tag 91 with ten bytes and an
 * issuer script template. The accept and decline responses differ only in the 8A value, and the
 * two ECC responses only in the template tag.
 */
package com.ralrero.lib.sp530.constant;

/**
 * Simulation Host
 */
public class SimHostConstant {

  /**
   * Six bytes, twelve hex characters: two leading bytes, then 8A, length 02 and two value bytes.
   */
  public static final String RESPONSE_STANDARD_ACCEPT = ""
                + "30"
                + "30"
                /* Actions = Accept */
                + "8A"
                + "02"
                + "30"
                + "30";

  /**
   * Same layout as the accept response; only the two 8A value bytes change.
   */
  public static final String RESPONSE_STANDARD_DECLINE = ""
                + "30"
                + "30"
                /* Actions = Decline */
                + "8A"
                + "02"
                + "35"
                + "31";

  /**
   * Length 0A under 91 counts ten bytes: eight from 1A to 2B plus 3030. Length 4B under 71 is 75:
   * 9F18 with its length and four bytes makes 7, and each of the four 86 entries makes 17 (tag 86,
   * length 0F, then 15 value bytes), so 7 + 4 × 17 = 75. The whole response is 2 + 4 + 12 + 77 =
   * 95 bytes, 190 hex characters.
   */
  public static final String RESPONSE_ECC001 = ""
            + "30"
            + "30"
            /* 8A: Transaction Action */
            + "8A"
            /* 02: Length */
            + "02"
            /* 3030: Action Approved */
            + "3030"
            /* 91: Issuer Authentication Data */
            + "91"
            + "0A"
            + "1A"
            + "1B"
            + "1C"
            + "1D"
            + "1E"
            + "1F"
            + "2A"
            + "2B"
            + "3030"
            /* 71: Issuer Script Template 1 */
            + "71"
            + "4B"
                    /* 9F18: Issuer Script Identifier */
                    + "9F18"
                    + "04"
                    + "00000011"
                    /* 86: Issuer Script Commands */
                    + "860F"
                    + "84DA"
                    + "9F79"
                    + "0A"
                    + "00000010"
                    + "0000AABBCCDD"

                    + "860F"
                    + "84DA"
                    + "9F77"
                    + "0A"
                    + "00000010"
                    + "0000AABBCCDD"

                    + "860F"
                    + "84DA"
                    + "9F78"
                    + "0A"
                    + "00000010"
                    + "0000AABBCCDD"

                    + "860F"
                    + "84DA"
                    + "9F6D"
                    + "0A"
                    + "00000010"
                    + "0000AABBCCDD";


  /**
   * Identical to RESPONSE_ECC001 except template tag 72 instead of 71, so all lengths, including
   * 4B = 75, match; resizing any script entry means updating 4B in both strings.
   */
  public static final String RESPONSE_ECC002 = ""
            + "30"
            + "30"
            /* 8A: Transaction Action */
            + "8A"
            /* 02: Length */
            + "02"
            /* 3030: Action Approved */
            + "3030"
            /* 91: Issuer Authentication Data */
            + "91"
            + "0A"
            + "1A"
            + "1B"
            + "1C"
            + "1D"
            + "1E"
            + "1F"
            + "2A"
            + "2B"
            + "3030"
            /* 72: Issuer Script Template 2 */
            + "72"
            + "4B"
                    /* 9F18: Issuer Script Identifier */
                    + "9F18"
                    + "04"
                    + "00000011"
                    /* 86: Issuer Script Commands */
                    + "860F"
                    + "84DA"
                    + "9F79"
                    + "0A"
                    + "00000010"
                    + "0000AABBCCDD"

                    + "860F"
                    + "84DA"
                    + "9F77"
                    + "0A"
                    + "00000010"
                    + "0000AABBCCDD"

                    + "860F"
                    + "84DA"
                    + "9F78"
                    + "0A"
                    + "00000010"
                    + "0000AABBCCDD"

                    + "860F"
                    + "84DA"
                    + "9F6D"
                    + "0A"
                    + "00000010"
                    + "0000AABBCCDD";

}
