/*
 * Declares three ordered constants, START, CENTER and END, with ordinals 0, 1 and 2.
 */
package com.veldador.sxyx.Bean;

public enum TranslationState {
        START,
        CENTER,
        END
    };
