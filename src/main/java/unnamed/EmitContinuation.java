/*
 * Continuation for a suspended emit call on its owner: when resumed, it stores the value in
 * result, sets the top bit of label, and calls emit again with itself as the continuation.
 */
package unnamed;

public final class EmitContinuation extends InterceptedContinuation {
    public Object result;
    public int label;
    public final EmitHandler owner;
    public EmitContinuation(EmitHandler owner, Continuation<? super EmitContinuation> completion) {
        super((Continuation) completion);
        this.owner = owner;
    }
    @Override
    public final Object invokeSuspend(Object param) {
        this.result = param;
        label |= 0X80000000;
        return owner.emit(null, this);
    }
}
