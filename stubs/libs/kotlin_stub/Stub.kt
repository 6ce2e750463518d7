// Empty Kotlin file: kotlinc stops with "no source files" when the main tree holds no .kt file (build.md G6).
package kotlin_stub
