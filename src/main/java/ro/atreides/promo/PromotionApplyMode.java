package ro.atreides.promo;

/** How a promotion applies: on its own, or over the order's promotion. */
public enum PromotionApplyMode {
    PROMOTIE,
    SUPRA_PROMOTIE
}
