/*
 * Declares twelve constants, with no fields, codes or methods attached.
 */
package com.wellarel.convert;

public enum ShortCode{
	SL,
	NWL,
	DO,
	LS,
	NWE,
	DE,
	DS,
	DOL,
	DL,
	SB,
	OE,
	DV
}
