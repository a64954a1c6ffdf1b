package a.d.b.a.a;

/** Stand-in for the ad SDK's ad listener: a() is called when a shown ad is closed. */
public abstract class b_2 {
    public void a() {
    }
}
