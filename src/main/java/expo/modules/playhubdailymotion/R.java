package expo.modules.playhubdailymotion;

public final class R {
    private R() {
    }
}
