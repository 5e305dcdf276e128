uniform mat4 uMVPMatrix;
attribute vec3 aPosition;
attribute vec2 aTexCoor;
varying vec2 vTextureCoord;
uniform float uO;
uniform vec3 uC;
uniform float uL;
uniform float uK;
uniform float uW;
uniform float uY;
uniform float uNiuqu;
void main() {
    gl_Position = uMVPMatrix * vec4(aPosition, 1.0);
    vTextureCoord = aTexCoor;
}
