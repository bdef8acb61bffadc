/*
 * Keys for the optional color hints map that SignCodeService.getImage reads when drawing its QR
 * image.
 */
package dravetra.touchandprove;

public enum SignCodeHintType {
    /**
     * Values are cast to Color; a missing BG_COLOR gives white and a missing FG_COLOR gives red.
     */
    BG_COLOR, FG_COLOR
}
