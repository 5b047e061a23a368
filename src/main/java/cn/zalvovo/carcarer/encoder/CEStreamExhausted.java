package cn.zalvovo.carcarer.encoder;

import java.io.IOException;

/**
 * Marker object indicating that a stream has ended.
 */
public class CEStreamExhausted extends IOException{

}
