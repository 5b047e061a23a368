package cn.zalvovo.carcarer.encoder;

import java.io.IOException;

/**
 * Exception object indicating that some junk has been found in a serialized entity, preventing
 * further processing.
 */
public class CEFormatException extends IOException {

    /**
     * Carries only a message; no cause is chained, so wrap the originating exception elsewhere if
     * it matters.
     */
    public CEFormatException(String msg){
        super(msg);
    }
}
