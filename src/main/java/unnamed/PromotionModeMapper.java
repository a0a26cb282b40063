/*
 * ModeMapping that turns client search mode 1 into 3 and every other value, including 0 or
 * negatives, into 1.
 */
package unnamed;

final class PromotionModeMapper implements ModeMapping
{
    @Override
    public final int map(int clientSearchMode)
    {
        switch (clientSearchMode)
        {
            case 1:
            {
                return 3;
            }
            default:
            {
                return 1;
            }
        }
    }
}
