/*
 * Bundles a request parameter and a load target, with a result slot filled in once loading
 * finishes; contexts are equal by parameter and target alone, so they can serve as hash keys
 * whatever their result.
 */
package com.renmevik.loader;

/**
 * 
 * <p>
 * LoadContext含义：
 * Param：请求所需参数的封装
 * Target：加载的目标对象
 * Result：当某个上下文加载完成后，将加载好的数据Result放入该上下文
 * </p>
 * 
 */
public class LoadContext <Param, Target, Result> {

	Param param;
	Target target;
	Result result;
	public LoadContext(Param param, Target target) {
		super();
		this.param = param;
		this.target = target;
		// Both must be non-null, since equals and hashCode dereference them without checks.
		if(param==null||target==null){
			throw new NullPointerException("Param or Target can not be null!");
		}
	}

	@Override
	public boolean equals(Object o) {
            boolean equal = false;
            if (o != null && o instanceof LoadContext) {
            	LoadContext loadContext = (LoadContext)o;
                if(param.equals(loadContext.param)&&target.equals(loadContext.target)){
                	equal = true;
                }
            }
            return equal;
	}

	public Param getParam() {
		return param;
	}

	public Result getResult() {
		return result;
	}



	public Target getTarget() {
		return target;
	}

	/**
	 * Hashing only the parameter stays consistent with equals, which also requires matching
	 * parameters.
	 */
	@Override
	public int hashCode() {
		return param.hashCode();
	}

	public void setResult(Result result) {
		this.result = result;
	}



	@Override
	public String toString() {
		return "LoadContext [param=" + param + ", target=" + target
				+ ", result=" + result + "]";
	}
	
	
}
