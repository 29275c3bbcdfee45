package com.aeat.valida;

/**
 * Stand-in for the tax agency's NIF validator, which no public registry serves. It does the real
 * check for a person's NIF: a DNI (8 digits and its check letter) or an NIE (X, Y or Z, 7 digits
 * and its check letter).
 */
public class Validador {

	private static final String LETRAS = "TRWAGMYFPDXBNJZSQVHLCKE";

	/**
	 * @return 1 when the NIF is valid, 0 otherwise.
	 */
	public int checkNif(String nif) {
		if (nif == null || !nif.matches("[0-9XYZ][0-9]{7}[A-Z]"))
			return 0;
		String numero = "XYZ".indexOf(nif.charAt(0)) >= 0 ? "XYZ".indexOf(nif.charAt(0)) + nif.substring(1, 8) : nif.substring(0, 8);
		return LETRAS.charAt(Integer.parseInt(numero) % 23) == nif.charAt(8) ? 1 : 0;
	}
}
