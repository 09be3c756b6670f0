/*
 * The bar's display states; the width collapse animation ends in MIN.
 */
package unnamed;

enum BarState
{
    MIN,
    OPEN,
    PROMPT
}
