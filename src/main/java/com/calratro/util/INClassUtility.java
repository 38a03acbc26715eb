package com.calratro.util;

public class  INClassUtility {
    
    
    public static INClassUtility getNewInstance(){
        return new INClassUtility();
    }
    
    
     /**
      * Only the superclasses of classA are walked, never classA itself. Simple names are compared
      * ignoring case, so same-named classes in different packages also match.
      */
     public boolean findClass(Class classA,Class classtofind){
        // check for dependecy
        Class depclass=classA.getSuperclass();
        while(depclass!=null){
            // check all  dep class for check relation between class
            if(depclass.getSimpleName().equalsIgnoreCase( classtofind.getSimpleName())){
                return true;
            }
            depclass=depclass.getSuperclass();
        }
        return false;
    }
    
}
